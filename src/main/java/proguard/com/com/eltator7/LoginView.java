package proguard.com.com.eltator7;

import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;

import java.util.List;

/**
 * The view of LoginViewModel: account, SMS-code and one-time-token login with the account filter.
 */
public interface LoginView {
    boolean isDestroyed();

    void onAccountListFiltered(List<LoginInfo> accounts);

    void onLoginFail(int code, String message);

    void showAccountDialog(LoginInfoBean.Data.Dialog dialog);

    void onLoginSuccess(LoginInfoBean bean, boolean isAccountLogin);

    void onSendCodeFail(int code, String message);

    void onSendCodeSuccess(BaseDataV2 bean);
}
