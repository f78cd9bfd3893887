/*
 * Writes info and warning messages to the Android log under one shared SDK tag.
 */
package com.eltator.gamesdk.utils;

import android.util.Log;

public class TwLogUtils {
    private static final String TAG = "TwSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
