/*
 * Opens private SharedPreferences by name through the application instance, so it works only after
 * LormevioFund.onCreate.
 */
package com.lormevio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormevio.funds.LormevioFund;

import java.util.List;

/**
 * Named preferences of the app; the key-value calls work on "UserInfo", as AppSettings does.
 */
public class PreferenceStore {
    /**
     * Package-private so that AppSettings uses the same file.
     */
    static final String USER_INFO = "UserInfo";

    public static SharedPreferences getPreferences(String name) {
        return LormevioFund.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putObject(String key, Object value) {
        // Objects are stored as JSON strings, which getList reads back.
        getPreferences(USER_INFO).edit().putString(key, JsonUtils.toJson(value)).apply();
    }

    public static <T> List<T> getList(String key, Class<T> type) {
        return JsonUtils.listFromJson(getPreferences(USER_INFO).getString(key, null), type);
    }

    public static int getInt(String key, int defValue) {
        // The key must hold an int; SharedPreferences throws ClassCastException if it was stored
        // as a string, for example by AppSettings.putString.
        return getPreferences(USER_INFO).getInt(key, defValue);
    }
}
