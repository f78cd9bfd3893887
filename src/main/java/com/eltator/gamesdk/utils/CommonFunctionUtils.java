package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonFunctionUtils {

    /**
     * Whether an app with this package name is installed on the device.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
