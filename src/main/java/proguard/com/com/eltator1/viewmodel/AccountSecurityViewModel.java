/*
 * Drives an account-security screen through three asynchronous requests: sending a verification
 * code, checking a code and changing the password. Each public method turns the view's loading
 * indicator on, then hands a callback to a repository. When that callback runs, it turns the
 * indicator off and reports either an error or a success event to the view. Each callback first
 * re-checks isActive, so a view that was cleared or destroyed while the request was in flight gets
 * no calls. The methods call view.get() before any check, so they must be called while the view is
 * still present.
 */
package proguard.com.com.eltator1.viewmodel;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.net.model.BaseDataV2;

import proguard.com.com.internal.usercenter.eltator.AccountSecurityView;

public class AccountSecurityViewModel extends AbsViewModel<AccountSecurityView> {
    public AccountSecurityViewModel(AccountSecurityView view) {
        super(view);
    }

    @Override
    public boolean isActive() {
        // This gate returns false when the weak view reference is cleared or the view reports it
        // is destroyed, and every callback below is skipped in that case.
        return view.get() != null && !view.get().isDestroyed();
    }

    public void sendVerifyCode(String account) {
        view.get().setLoadingIndicator(true);
        // Only a success signal reaches the view, because onSuccess ignores the BaseDataV2 it
        // receives.
        BusinessRepository.provide().sendVerifyCode(account, "2", null, new Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int code, String msg) {
                // The indicator is cleared before the error is shown, so the spinner never stays
                // on after a failure.
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().showError(code, msg);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 baseDataV2) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().onVerifyCodeSent();
                }
            }
        });
    }

    /**
     * Uses the same fixed type "2" as sendVerifyCode. As there, the response body is not
     * forwarded on success.
     */
    public void checkVerifyCode(String verifyCode) {
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().checkVerifyCode(verifyCode, "2", null, new Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int code, String msg) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().showError(code, msg);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 baseDataV2) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().onVerifyCodeChecked();
                }
            }
        });
    }

    /**
     * The old and new passwords are passed to AccessRepository unchanged, with no comparison or
     * validation here.
     */
    public void modifyPassword(String account, String oldPass, String newPass) {
        view.get().setLoadingIndicator(true);
        // This callback type is fully qualified because the imported Contract is the business one,
        // and this one reports success through onRequestSuccess instead of onSuccess.
        AccessRepository.provide().modifyPassword(account, oldPass, newPass, new com.eltator.gamesdk.data.source.access.Contract.OnCommonCallback() {
            @Override
            public void onDataNotAvailable(int code, String msg) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().showError(code, msg);
                }
            }

            @Override
            public void onRequestSuccess(BaseDataV2 baseDataV2) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().onPasswordModified();
                }
            }
        });
    }
}
