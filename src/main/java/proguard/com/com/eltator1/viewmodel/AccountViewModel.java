/*
 * Drives an account-upgrade screen: each public method turns on the view's loading indicator,
 * sends one request through a repository, and in the callback hides the indicator and passes the
 * result, or the error code and message, back to the view. Callbacks touch the view only while
 * isActive() holds, so a reply that arrives after the view is gone or destroyed is dropped. The
 * verify-code pair sends and checks a code under one shared type value, and upgradeAccount carries
 * the phone, password, code and account id in a single request.
 */
package proguard.com.com.eltator1.viewmodel;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.net.model.BaseDataV2;

import proguard.com.com.internal.usercenter.eltator.AccountView;

public class AccountViewModel extends AbsViewModel<AccountView> {
    public AccountViewModel(AccountView view) {
        super(view);
    }

    /**
     * On success the BaseDataV2 object goes to onAccountUpgraded as received; any reading of its
     * content is left to the view.
     */
    public void upgradeAccount(String phone, String password, String code, String accountId) {
        view.get().setLoadingIndicator(true);
        AccessRepository.provide().accountUpgrade(phone, password, code, accountId, new com.eltator.gamesdk.data.source.access.Contract.OnCommonCallback() {
            @Override
            public void onDataNotAvailable(int code, String error) {
                // Both outcomes clear the indicator before reporting, so a live view is not left
                // with a spinner after either reply.
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().showError(code, error);
                }
            }

            @Override
            public void onRequestSuccess(BaseDataV2 baseData) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().onAccountUpgraded(baseData);
                }
            }
        });
    }

    public void sendVerifyCode(String phone) {
        view.get().setLoadingIndicator(true);
        // The type "5" is the same value used by checkVerifyCode, and no extra parameters are
        // sent.
        BusinessRepository.provide().sendVerifyCode(phone, "5", null, new Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int i, String s) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().showError(i, s);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 entity) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().onVerifyCodeSent(entity);
                }
            }
        });
    }

    /**
     * Only the entered code travels with type "5" and no extra map, matching sendVerifyCode so the
     * two calls refer to the same kind of code; the verified result reaches the view through
     * onVerifyCodeChecked.
     */
    public void checkVerifyCode(String verifyCode) {
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().checkVerifyCode(verifyCode, "5", null, new Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int i, String s) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().showError(i, s);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 entity) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().onVerifyCodeChecked(entity);
                }
            }
        });
    }

    /**
     * True only when the view reference still yields a view that is not destroyed; every callback
     * in this class checks it before touching the view.
     */
    @Override
    public boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }
}
