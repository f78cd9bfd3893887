/*
 * Looks up accounts that match a typed account string and fills the LoginDialog's account list
 * with the result, only while the dialog is reachable and not destroyed.
 */
package proguard.com.com.ui.eltator.presenter.proguard;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.AccountFilterBean;

import proguard.com.com.tanwan1.tanwan.LoginDialog;

public class AccountFilterViewModel extends AbsViewModel<LoginDialog> {

    public AccountFilterViewModel(LoginDialog view) {
        super(view);
    }

    @Override
    public boolean isActive() {
        return view != null && view.get() != null && !view.get().isDestroyed();
    }

    /**
     * Each call issues its own request, and replies are applied in arrival order. Nothing checks
     * that a reply belongs to the latest string typed.
     */
    public void filterAccounts(String account) {
        AccessRepository.provide().filterAccountList(account, new Contract.OnAccountFilterCallback() {
            @Override
            public void onFilterSuccess(AccountFilterBean data) {
                if (isActive()) {
                    // The list is filled only when the error code is 0 and both the data object
                    // and its user list are non-null. Any other response passes null to
                    // setLoginInfos, the same as a failed request. For example, error code 0 with
                    // a null user list still passes null.
                    if (data.getErrorCode() == 0 &&
                            data.getData() != null &&
                            data.getData().getUserList() != null) {
                        view.get().setLoginInfos(data.getData().getUserList());
                    } else {
                        view.get().setLoginInfos(null);
                    }

                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                if (isActive()) {
                    view.get().setLoginInfos(null);
                }
            }
        });
    }
}
