/*
 * Stores each value beside a second entry, key plus "_expiry", that holds its expiry time in epoch
 * milliseconds. put writes both entries in one edit. getString checks the expiry before reading
 * the value, and getJsonObject parses whatever getString returns. All entries live in the one
 * preferences file named AppCache, opened from the application object.
 */
package com.lormevio.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormevio.funds.LormevioFund;
import com.lormevio.util.JsonUtils;

import org.json.JSONObject;

/**
 * A key/value cache kept in the app's preferences. Each value lives for the seconds given to put;
 * an expired value reads as null.
 */
public class AppCache {
    private static final AppCache INSTANCE = new AppCache();
    private static final String EXPIRY_SUFFIX = "_expiry";

    public static AppCache getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return LormevioFund.getInstance().getSharedPreferences("AppCache", Context.MODE_PRIVATE);
    }

    public void put(String key, String value, int ttlSeconds) {
        // Example: ttlSeconds 60 at time T stores T + 60000. The 1000L makes the multiply long, so
        // a large ttl cannot overflow int. apply writes in the background.
        prefs().edit().putString(key, value)
                .putLong(key + EXPIRY_SUFFIX, System.currentTimeMillis() + ttlSeconds * 1000L)
                .apply();
    }

    public String getString(String key) {
        SharedPreferences prefs = prefs();
        // A key that was never put has no expiry entry, reads as 0 and so counts as expired. At
        // exactly the expiry millisecond the value already reads as null.
        if (System.currentTimeMillis() >= prefs.getLong(key + EXPIRY_SUFFIX, 0)) {
            return null;
        }
        return prefs.getString(key, null);
    }

    public JSONObject getJsonObject(String key) {
        return JsonUtils.parseJsonObject(getString(key));
    }
}
