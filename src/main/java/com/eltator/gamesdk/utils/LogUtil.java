/*
 * Writes info and error messages to the Android log under the single tag eltator.
 */
package com.eltator.gamesdk.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "eltator";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
