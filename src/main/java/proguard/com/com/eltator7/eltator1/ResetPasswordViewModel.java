/*
 * Drives a password reset screen through AccessRepository: checking whether an account has a
 * phone, sending a code to a phone, verifying that code, and setting the new password. Each method
 * starts one asynchronous request and hands the result to a matching view method. Every result is
 * guarded by isActive, so late results for a destroyed screen are ignored. The order of these
 * steps is left to the view; nothing here tracks which step has finished.
 */
package proguard.com.com.eltator7.eltator1;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import proguard.com.com.eltator7.ResetPasswordView;

public class ResetPasswordViewModel extends AbsViewModel<ResetPasswordView> {

    public ResetPasswordViewModel(ResetPasswordView view) {
        super(view);
    }

    /**
     * Asks whether the account has a phone bound. Every failure in this class is routed to
     * onRequestFail, whichever step raised it.
     */
    public void checkPhoneRegistered(String account) {

        // The check result reaches the view unchanged, so deciding whether a phone is bound is
        // left to the view.
        AccessRepository.provide().checkAccountHasPhone(account,new Contract.OnCheckAccountHasPhone() {
            @Override
            public void onCheckResult(CheckAccountHasPhoneBean checkAccountHasPhoneBean) {
                if (isActive()) {
                    view.get().onCheckAccountResult(checkAccountHasPhoneBean);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                if (isActive()) {
                    view.get().onRequestFail(errorCode,message);
                }
            }
        });

    }

    public void verifyResetCode(String phone, String code) {
        // Success here is whatever the repository reports through onRequestSuccess; no error code
        // inside BaseDataV2 is checked in this class.
        AccessRepository.provide().resetVerifyCode(phone,code,new Contract.OnCommonCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                if (isActive()) {
                    view.get().onRequestFail(errorCode,message);
                }
            }

            @Override
            public void onRequestSuccess(BaseDataV2 baseDataV2) {
                if (isActive()) {
                    view.get().onVerifyCodeSuccess(baseDataV2);
                }
            }
        });
    }

    public void sendResetCode(String phone) {
        // Routed the same way as verifyResetCode, with success ending in onSendCodeSuccess.
        AccessRepository.provide().resetSendCode(phone,new Contract.OnCommonCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                if (isActive()) {
                    view.get().onRequestFail(errorCode,message);
                }
            }

            @Override
            public void onRequestSuccess(BaseDataV2 baseDataV2) {
                if (isActive()) {
                    view.get().onSendCodeSuccess(baseDataV2);
                }
            }
        });

    }

    public void resetPassword(String phone, String password) {

        // The repository receives the password before the phone, the reverse of this method's
        // parameter order, so changing either signature means keeping both sides in step.
        AccessRepository.provide().resetPassword(password,phone,new Contract.OnCommonCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                if (isActive()) {
                    view.get().onRequestFail(errorCode,message);
                }
            }

            @Override
            public void onRequestSuccess(BaseDataV2 baseDataV2) {
                if (isActive()){
                    view.get().onResetPasswordSuccess(baseDataV2);
                }
            }
        });

    }


    @Override
    public boolean isActive() {
        // Same test as in LoginViewModel: a missing reference, an empty one, or a destroyed view
        // makes every callback here skip the view.
        return view != null && view.get() != null && !view.get().isDestroyed();
    }
}
