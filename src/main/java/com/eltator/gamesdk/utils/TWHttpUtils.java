/*
 * Reads the app's manifest meta-data Bundle. It returns an empty Bundle when the manifest has none
 * or the package is not found, so the typed getters never see null.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data.
 */
public class TWHttpUtils {

    public static Bundle getMetaData(Context context) {
        try {
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return data == null ? new Bundle() : data;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    /**
     * A missing key reads as false here, and as 0 in getIntFromMateData, by Bundle's defaults.
     */
    public static boolean getBooleanFromMateData(Context context, String key) {
        return getMetaData(context).getBoolean(key);
    }

    public static int getIntFromMateData(Context context, String key) {
        return getMetaData(context).getInt(key);
    }
}
