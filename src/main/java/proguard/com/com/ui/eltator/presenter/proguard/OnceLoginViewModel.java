/*
 * Completes a one-key login by sending a token, a phone string and an opToken to the repository,
 * then forwards success or failure to a OneKeyLoginView.
 */
package proguard.com.com.ui.eltator.presenter.proguard;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.LoginInfoBean;

import proguard.com.com.login.eltator.view.com.OneKeyLoginView;

public class OnceLoginViewModel extends AbsViewModel<OneKeyLoginView> {
    @Override
    public boolean isActive() {
        // Active here only means the weak reference still holds the view. Whether the view was
        // destroyed is not checked.
        return view.get() != null;
    }

    public OnceLoginViewModel(OneKeyLoginView view) {
        super(view);
    }

    /**
     * The three strings reach loginByOnceLogin in the order they arrive, and no value is checked
     * first.
     */
    public void loginByOnceToken(String token, String phoneStr, String opToken) {

        AccessRepository.provide().loginByOnceLogin(token, phoneStr, opToken, new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean data) {
                if (isActive()) {
                    view.get().onLoginSuccess(data);
                }
            }

            @Override
            public void onLoginFail(int statusCode, String message, String data, String requestStr) {
                if (isActive()) {
                    // The code is prefixed to the message, e.g. 1001 with "fail" becomes "错误码:1001
                    // fail"; data and requestStr pass through unchanged.
                    view.get().onLoginError(statusCode, "错误码:" + statusCode + "  " + message, data, requestStr);
                }
            }
        });
    }
}
