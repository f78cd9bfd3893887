package com.eltator.gamesdk.base;

import java.lang.ref.WeakReference;

/**
 * A screen's logic. It holds its view weakly, so a closed screen is not kept alive by a request
 * still running; results go to the view only while isActive().
 */
public abstract class AbsViewModel<V> {

    public WeakReference<V> view;

    public AbsViewModel(V view) {
        this.view = new WeakReference<>(view);
    }

    public boolean isActive() {
        return view.get() != null;
    }
}
