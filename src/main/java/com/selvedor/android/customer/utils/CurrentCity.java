/*
 * Keeps the current city's latitude, longitude, name and id as strings in the default
 * SharedPreferences. setCurrentCity is the only way to write them: it opens one editor, the
 * private setters put each value into it, and a single apply saves all four together. Each getter
 * reads one key and returns an empty string when the key is absent.
 */
package com.selvedor.android.customer.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selvedor.android.customer.MyApplication;

/**
 * 获取、设置当前城市
 */

public class CurrentCity {

    private static SharedPreferences sSharedPreferences;
    /**
     * Set only in setCurrentCity; the private setters write through it, so they work only when
     * called from there.
     */
    private static SharedPreferences.Editor sEditor;

    /***
     * 设置当前城市
     */
    public static void setCurrentCity(String latitude, String longitude, String cityName,
                                      String cityId) {
        sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext());
        sEditor = sSharedPreferences.edit();
        setLatitude(latitude);
        setLongitude(longitude);
        setCityName(cityName);
        setCityId(cityId);
        // apply saves in the background; getters called right after already see the new values.
        sEditor.apply();
    }

    public static String getLatitude() {
        sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext());
        return sSharedPreferences.getString("latitude", "");
    }

    private static void setLatitude(String latitude) {
        // Removing first has no lasting effect: the put that follows on the same editor sets the
        // key to the new value.
        if (sSharedPreferences.contains("latitude")) {
            sEditor.remove("latitude");
        }
        sEditor.putString("latitude", latitude);
    }

    public static String getLongitude() {
        sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext());
        return sSharedPreferences.getString("longitude", "");
    }

    private static void setLongitude(String longitude) {
        if (sSharedPreferences.contains("longitude")) {
            sEditor.remove("longitude");
        }
        sEditor.putString("longitude", longitude);
    }

    public static String getCityName() {
        sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext());
        return sSharedPreferences.getString("cityName", "");
    }

    private static void setCityName(String cityName) {
        if (sSharedPreferences.contains("cityName")) {
            sEditor.remove("cityName");
        }
        sEditor.putString("cityName", cityName);
    }

    public static String getCityId() {
        sSharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext());
        return sSharedPreferences.getString("cityId", "");
    }

    /***
     * 6位的城市code补足为9位后保存
     */
    private static void setCityId(String cityId) {
        if (sSharedPreferences.contains("cityId")) {
            sEditor.remove("cityId");
        }
        // Example: "123456" is stored as "123456000"; ids of any other length are stored as given.
        if (cityId.length() == 6) {
            cityId += "000";
        }
        sEditor.putString("cityId", cityId);
    }
}
