/*
 * Submits a new password together with the verification code and reports the outcome through one
 * onResult call. On success the data is set and the error is null. On failure the data is null and
 * the error text is set.
 */
package proguard.com.com.tanwan1.tanwan.eltator8.eltator;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.BaseDataV2;

import proguard.com.com.tanwan1.tanwan.tanwan10.proguard.ResetPasswordView;

public class ResetPasswordViewModel extends AbsViewModel<ResetPasswordView> {

    public ResetPasswordViewModel(ResetPasswordView view) {
        super(view);
    }

    // The phone argument is not sent; the request only takes the code and the new password.
    public void resetPassword(String phone, String password, String code) {
        AccessRepository.provide().resetPassword(code, password, new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 baseData) {
                if (isActive()) {
                    // A null error marks success for the view.
                    view.get().onResult(baseData, null);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                if (isActive()) {
                    // For code 1002 and message "x" the text reads "错误码：1002  x", with two spaces
                    // before the message.
                    view.get().onResult(null, "错误码：" + errorCode + "  " + message);
                }
            }
        });
    }

    @Override
    public boolean isActive() {
        return view.get() != null;
    }

    /**
     * Single-callback form in which exactly one argument is non-null.
     */
    public interface ResetPasswordListener {

        void onResult(BaseDataV2 baseData, String error);
    }
}
