package proguard.com.com.internal.usercenter.eltator;

import proguard.com.com.eltator1.viewmodel.ActiveCheckViewModel;

/**
 * A menu item's web page, such as an event's.
 */
public class ActiveCheckView extends WebViewFragment {

    @Override
    public ActiveCheckViewModel provide() {
        return new ActiveCheckViewModel(this);
    }
}
