/*
 * Asks the repository whether an account has a bound phone and reports the answer to the view. A
 * loading indicator is shown before the request and dismissed in both callbacks. Results reach the
 * view only while isActive holds.
 */
package proguard.com.com.tanwan1.tanwan.eltator8.eltator;

import android.app.Activity;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;

import proguard.com.com.tanwan1.tanwan.tanwan10.proguard.CheckPhoneView;
import proguard.com.com.tanwan6.LoadingHelper;

public class CheckPhoneViewModel extends AbsViewModel<CheckPhoneView> {

    public CheckPhoneViewModel(CheckPhoneView view) {
        super(view);
    }
    /**
     * Each callback dismisses the loading indicator before checking the view, so it is removed
     * even if the view is already gone.
     */
    public void checkPhone(Activity activity,String account) {
        LoadingHelper.show(activity);
        AccessRepository.provide().checkAccountHasPhone(account, new Contract.OnCheckAccountHasPhone() {
            @Override
            public void onCheckResult(CheckAccountHasPhoneBean bean) {
                LoadingHelper.dismiss();
                if (isActive()) {
                    view.get().onCheckResult(bean);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                LoadingHelper.dismiss();
                if (isActive()) {
                    view.get().onCheckFailed(errorCode, message);
                }
            }
        });

    }
    @Override
    public boolean isActive() {
        // Active while the view reference still yields an object; after that, callback results are
        // dropped.
        return view.get() != null;
    }
}
