/*
 * Logs in with the user name and password from a saved Access record and passes the outcome to a
 * FastLoginView. The view is held through a weak reference, so the presenter does not keep it
 * alive. A success response with error code 30050020 and non-null data opens the dialog it
 * carries. Any other success response goes to handleLoginResult, and failures go to
 * showLoginError.
 */
package proguard.com.com.ui.eltator.presenter.proguard;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.model.vo.Access;
import com.eltator.gamesdk.net.model.LoginInfoBean;

import java.lang.ref.WeakReference;

import proguard.com.com.login.eltator.view.com.FastLoginView;

public class AccessLoginPresenter {

    public WeakReference<FastLoginView> view;

    public AccessLoginPresenter(FastLoginView view) {
        this.view = new WeakReference<>(view);
    }

    public void loginByAccess(Access access) {

        AccessRepository.provide().loginByAccount(access.getUserName()
                ,access.getPassword(), new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean data) {
                // If the view was collected while the request was in flight, the reply is dropped.
                if (view.get() != null) {
                    // this error code carries a dialog to show
                    if (data.getErrorCode() == 30050020 && data.getData() != null) {
                        view.get().showErrorDialog(data.getData().getDialog());
                    } else {
                        view.get().handleLoginResult(data);
                    }

                }
            }

            @Override
            public void onLoginFail(int statusCode, String errorMessage
                    , String data, String requestStr) {
                if (view.get() != null) {
                    view.get().showLoginError(statusCode, errorMessage);
                }
            }
        });
    }

}
