package com.eltator.gamesdk.base.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A plain themed dialog, for screens that build their own content.
 */
public class WeakDialog extends Dialog {

    public WeakDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
