/*
 * Sends and verifies password-reset codes for a phone number through the repository. A successful
 * send and a successful verify go to separate view methods, while both failures go to onError.
 * Every callback first checks isActive, so nothing reaches a view that is gone. No loading
 * indicator is shown here.
 */
package proguard.com.com.tanwan1.tanwan.eltator8.eltator;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.BaseDataV2;

import proguard.com.com.tanwan1.tanwan.tanwan10.proguard.PhoneCodeView;

public class ResetCodeViewModel extends AbsViewModel<PhoneCodeView> {

    public ResetCodeViewModel(PhoneCodeView view) {
        super(view);
    }

    /**
     * Success goes to onSendCodeSuccess with the server data; a failure passes its code and
     * message to onError.
     */
    public void sendCode(String phone) {
        AccessRepository.provide().resetSendCode(phone, new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 baseData) {
                if (isActive()) {
                    view.get().onSendCodeSuccess(baseData);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                if (isActive()) {
                    view.get().onError(errorCode, message);
                }
            }
        });
    }

    /**
     * Sends the phone together with the entered code; only a success reaches onVerifyCodeSuccess.
     */
    public void verifyCode(String phone, String code) {
        AccessRepository.provide().resetVerifyCode(phone, code, new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 baseData) {
                if (isActive()) {
                    view.get().onVerifyCodeSuccess(baseData);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                if (isActive()) {
                    view.get().onError(errorCode, message);
                }
            }
        });
    }

    @Override
    public boolean isActive() {
        // True only while the view reference still yields an object.
        return view.get() != null;
    }

    /**
     * Declares the same three callbacks this class calls on its view.
     */
    public interface ResetCodeListener {

        void onSendCodeSuccess(BaseDataV2 baseData);

        void onVerifyCodeSuccess(BaseDataV2 baseData);

        void onError(int errorCode, String message);
    }
}
