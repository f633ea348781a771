/*
 * Writes debug and error messages to Android's log under one fixed tag.
 */
package com.lormevio.common.log;

import android.util.Log;

public class AppLog {
    private static final String TAG = "Lormevio";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
