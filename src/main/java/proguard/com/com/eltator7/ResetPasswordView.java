package proguard.com.com.eltator7;

import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;

/**
 * The view of ResetPasswordViewModel: the account's phone, the code sent and checked, the new password.
 */
public interface ResetPasswordView {
    boolean isDestroyed();

    void onCheckAccountResult(CheckAccountHasPhoneBean bean);

    void onRequestFail(int code, String message);

    void onVerifyCodeSuccess(BaseDataV2 bean);

    void onSendCodeSuccess(BaseDataV2 bean);

    void onResetPasswordSuccess(BaseDataV2 bean);
}
