/*
 * Binds a PhoneLoginView to the AbsViewModel base and issues no requests of its own. The view
 * model counts as active while its weak reference still holds the view.
 */
package proguard.com.com.ui.eltator.presenter.proguard;

import com.eltator.gamesdk.base.AbsViewModel;

import proguard.com.com.login.eltator.view.com.PhoneLoginView;

public class SimpleViewModel extends AbsViewModel<PhoneLoginView> {
    @Override
    public boolean isActive() {
        return view.get() != null;
    }

    public SimpleViewModel(PhoneLoginView view) {
        super(view);
    }
}
