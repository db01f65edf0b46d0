/*
 * Stores and reads the login token under the key "auth_token" in the app's default
 * SharedPreferences, through one instance built when the class loads.
 */
package com.selvedor.android.customer.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selvedor.android.customer.MyApplication;

/***
 * 登录之后服务端返回的Auth token的存取
 *
 * 用"auth_token"作为SharedPreference的key值来存储Auth token，
 * 通过单例来执行保存和读取操作
 */

public class AuthToken {

    private static SharedPreferences sSharedPreferences;
    private static final AuthToken instance = new AuthToken();

    /**
     * Sets the static preferences field that storeAuthToken and getAuthToken read; it runs once,
     * when the class initialises.
     */
    private AuthToken() {
        sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext());
    }

    public static AuthToken getInstance() {
        return instance;
    }

    /***
     * 将Auth token存入SharedPreference
     */
    public void storeAuthToken(String authToken) {
        SharedPreferences.Editor editor = sSharedPreferences.edit();
        editor.putString("auth_token", authToken);
        // apply writes to disk in the background, yet getAuthToken sees the new value at once.
        editor.apply();
    }

    /***
     * 得到Auth token，如果没有数据的话，返回一个空字符串
     */
    public String getAuthToken() {
        return sSharedPreferences.getString("auth_token", "");
    }

    /***
     * 清空Auth token缓存数据
     */
    public static void cleanAuthToken() {
        sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext());
        SharedPreferences.Editor editor = sSharedPreferences.edit();
        // clear removes every key in the default preferences, not only "auth_token", so the city
        // values CurrentCity keeps there are removed too.
        editor.clear();
        editor.apply();
    }

}
