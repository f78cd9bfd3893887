package com.eltator.gamesdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Whether a permission still has to be asked for before its feature can be used.
 */
public class CheckNeedPermissionStateUtils {

    /** True while writing to shared storage (saving pictures) is not granted. */
    public static boolean checkNeedStoragePermissionState(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }
}
