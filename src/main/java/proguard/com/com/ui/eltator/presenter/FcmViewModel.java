/*
 * Sends an account and token through the repository's FCM request on behalf of an
 * AuthenticationDialog. requestFcm turns the dialog's loading indicator on before the call. Each
 * callback turns it off and calls onFcmResult: with the bean and an empty message on success, or
 * with null and the error message on failure.
 */
package proguard.com.com.ui.eltator.presenter;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.FcmBean;

import proguard.login.AuthenticationDialog;

public class FcmViewModel extends AbsViewModel<AuthenticationDialog> {

    public FcmViewModel(AuthenticationDialog view) {
        super(view);
    }

    @Override
    public boolean isActive() {
        // Callbacks touch the dialog only while it is reachable and not destroyed, so replies that
        // arrive after it closes are dropped.
        return view != null && view.get() != null && !view.get().isDestroyed();
    }

    public void requestFcm(String token, String account) {
        view.get().setLoadingIndicator(true);
        AccessRepository.provide().accountFcm(account, token, new Contract.OnFcmCallback() {
            @Override
            public void onFcmSuccess(FcmBean bean) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().onFcmResult(bean, "");
                }

            }

            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().onFcmResult(null, message);
                }
            }
        });
    }
}
