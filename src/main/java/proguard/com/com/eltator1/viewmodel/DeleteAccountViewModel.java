/*
 * Sends an account-deletion request with the account, password, verify code and a reason, and
 * shows the loading indicator until the reply. On success the view receives the result through
 * onAccountDeleted; on failure it gets the error code and message, both only while the view is
 * still active.
 */
package proguard.com.com.eltator1.viewmodel;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.BaseDataV2;

import proguard.com.com.internal.usercenter.eltator.DeleteAccountView;

public class DeleteAccountViewModel extends AbsViewModel<DeleteAccountView> {
    public DeleteAccountViewModel(DeleteAccountView view) {
        super(view);
    }

    public void deleteAccount(String account, String password, String verifyCode, String deleteReason) {
        view.get().setLoadingIndicator(true);
        AccessRepository.provide().deleteAccount(account, password, verifyCode, deleteReason, new Contract.OnCommonCallback() {
            @Override
            public void onDataNotAvailable(int code, String error) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().showError(code, error);
                }
            }

            @Override
            public void onRequestSuccess(BaseDataV2 baseData) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().onAccountDeleted(baseData);
                }
            }
        });
    }

    @Override
    public boolean isActive() {
        // Also checks that the reference holder itself is non-null before reading the view from
        // it.
        return view != null && view.get() != null && !view.get().isDestroyed();
    }
}
