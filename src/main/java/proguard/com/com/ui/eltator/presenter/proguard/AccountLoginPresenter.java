/*
 * Logs in with a typed user name and password and passes the result to an AccountLoginView held
 * through a weak reference. Error code 30050020 with data shows the dialog it carries. Other
 * success responses go to handleLoginResult, and failures go to showLoginError.
 */
package proguard.com.com.ui.eltator.presenter.proguard;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.LoginInfoBean;

import java.lang.ref.WeakReference;

import proguard.com.com.login.eltator.view.com.AccountLoginView;

public class AccountLoginPresenter {
    public WeakReference<AccountLoginView> view;

    public AccountLoginPresenter(AccountLoginView view) {
        this.view = new WeakReference<>(view);
    }

    public void loginByAccount(String userName, String pwd) {

        AccessRepository.provide().loginByAccount(userName,pwd, new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean data) {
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
            public void onLoginFail(int statusCode, String message
                    ,String data, String requestStr) {
                // The report is sent before the view check, so it is made even when the view has
                // been collected. The status, message, raw data and request string all pass into
                // it.
                LogReportUtils.getDefault().onLoginErrorReport(1, statusCode, message, data, requestStr);
                if (view.get() != null) {
                    view.get().showLoginError(statusCode, message);
                }
            }
        });
    }


}
