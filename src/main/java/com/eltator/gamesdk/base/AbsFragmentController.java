package com.eltator.gamesdk.base;

import android.app.Fragment;
import android.os.Bundle;

import com.eltator.gamesdk.utils.TwUtils;

import proguard.com.com.tanwan6.LoadingHelper;

/**
 * A page fragment with its view model, made by provide() when the fragment is created.
 */
public abstract class AbsFragmentController<VM extends AbsViewModel> extends Fragment {

    public VM viewModel;

    private boolean destroyed;

    public abstract VM provide();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

    /** The id of the view with this name in the page's layout. */
    protected int id(String name) {
        return TwUtils.addRInfo(getActivity(), "id", name);
    }

    public void setLoadingIndicator(boolean active) {
        if (active) {
            LoadingHelper.show(getActivity());
        } else {
            LoadingHelper.dismiss();
        }
    }
}
