package com.eltator.gamesdk.base.dialog;

import android.app.Activity;

import proguard.com.com.tanwan6.LoadingHelper;

/**
 * The loading spinner under the name the plugin listener uses: the same one as LoadingHelper's.
 */
public class TwLoadingDialog {

    public static void showDialogForLoading(Activity activity) {
        LoadingHelper.show(activity);
    }

    public static void cancelDialogForLoading() {
        LoadingHelper.dismiss();
    }
}
