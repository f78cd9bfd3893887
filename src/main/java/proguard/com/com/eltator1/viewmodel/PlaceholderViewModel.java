/*
 * Binds a PlaceholderView to the shared view-model base without making any requests, and its
 * isActive always returns false.
 */
package proguard.com.com.eltator1.viewmodel;

import com.eltator.gamesdk.base.AbsViewModel;

import proguard.com.com.internal.usercenter.eltator.PlaceholderView;

public class PlaceholderViewModel extends AbsViewModel<PlaceholderView> {
    public PlaceholderViewModel(PlaceholderView placeholderView) {
        super(placeholderView);
    }

    @Override
    public boolean isActive() {
        return false;
    }
}
