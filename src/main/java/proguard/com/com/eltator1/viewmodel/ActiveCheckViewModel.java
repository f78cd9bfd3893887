/*
 * Holds an ActiveCheckView and sends no requests; its only logic is isActive(), true while the
 * view exists and is not destroyed.
 */
package proguard.com.com.eltator1.viewmodel;

import com.eltator.gamesdk.base.AbsViewModel;

import proguard.com.com.internal.usercenter.eltator.ActiveCheckView;

public class ActiveCheckViewModel extends AbsViewModel<ActiveCheckView> {
    public ActiveCheckViewModel(ActiveCheckView view) {
        super(view);
    }

    @Override
    public boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }
}
