/*
 * 简单数据的存取: values kept as strings (the only type callers store) in the app's default
 * SharedPreferences, the file AuthToken and CurrentCity use too (keys must not clash with
 * theirs), so logging out clears them as well.
 */
package com.selvedor.android.customer.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selvedor.android.customer.MyApplication;

public class SharedPreferencesUtil {

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext());
    }

    public static void store(String key, Object value) {
        preferences().edit().putString(key, String.valueOf(value)).apply();
    }

    public static Object get(String key, Object defaultValue) {
        return preferences().getString(key, (String) defaultValue);
    }
}
