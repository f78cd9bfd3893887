/*
 * A base dialog that builds its view model through provide() in onCreate and records when it has
 * been destroyed.
 */
package com.eltator.gamesdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;

/**
 * A dialog screen with its view model, made by provide() when the dialog is created.
 */
public abstract class AbsDialogFragmentViewController<VM extends AbsViewModel> extends BaseDialogFragment {

    public VM viewModel;

    /**
     * Set once in onDestroy and never cleared, so late callbacks can check isDestroyed and skip a
     * dialog that is gone.
     */
    private boolean destroyed;

    public abstract VM provide();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // viewModel stays null until onCreate runs.
        viewModel = provide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void show(Activity activity, String tag) {
        // Uses the activity's framework fragment manager.
        show(activity.getFragmentManager(), tag);
    }
}
