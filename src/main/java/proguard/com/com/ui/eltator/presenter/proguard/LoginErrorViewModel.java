/*
 * Retries an account login with an extra verification value for a PhoneIdVerifyDialog. The value
 * is either the last ID card number or a phone code with its session id. Both entry points build a
 * fresh parameter map and funnel into loginWithParams, which sends the user name, password and map
 * through the repository. sendVerifyCode asks for the phone code separately. Results reach the
 * dialog only while isActive holds.
 */
package proguard.com.com.ui.eltator.presenter.proguard;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.LoginInfoBean;

import java.util.HashMap;

import proguard.com.com.eltator1.eltator.PhoneIdVerifyDialog;

public class LoginErrorViewModel extends AbsViewModel<PhoneIdVerifyDialog> {
    public LoginErrorViewModel(PhoneIdVerifyDialog view) {
        super(view);
    }

    @Override
    public boolean isActive() {
        return view != null && view.get() != null && !view.get().isDestroyed();
    }

    public void loginWithIdCard(String userName, String pwd,String idCard) {
        HashMap<String,String> paramMap =  new HashMap<>();
        // The ID card string is sent unchanged under the parameter name last_id_card.
        paramMap.put("last_id_card",idCard);
        loginWithParams(userName,pwd,paramMap);
    }

    public void loginWithPhoneCode(String userName, String pwd,String phoneCode,String sessionId) {
        HashMap<String,String> paramMap =  new HashMap<>();
        paramMap.put("phone_code",phoneCode);
        // The phone code and session id travel together. For example, code 123456 with session abc
        // gives the map {phone_code=123456, sessionid=abc}.
        paramMap.put("sessionid",sessionId);
        loginWithParams(userName,pwd,paramMap);
    }

    /**
     * Success goes to onLoginSuccess, and failure goes to onVerifyError with only the status and
     * message. The raw data and request string of a failure are not passed on.
     */
    public void loginWithParams(String userName, String pwd, HashMap<String,String> paramMap) {
        AccessRepository.provide().loginByAccount(userName, pwd, paramMap, new Contract.LoginCallback() {
                    @Override
                    public void onLoginSuccess(LoginInfoBean data) {
                        if (isActive()) {
                            view.get().onLoginSuccess(data);
                        }

                    }

                    @Override
                    public void onLoginFail(int statusCode, String message, String data, String requestStr) {
                        if (isActive()) {
                            view.get().onVerifyError(statusCode, message);
                        }
                    }
                }
        );
    }

    /**
     * Success hands the whole BaseDataV2 to onSendCodeSuccess, and failure goes to showResendError
     * with its status and message.
     */
    public void sendVerifyCode(String account) {

        AccessRepository.provide()
                .loginErrorSendVerifyCode(account, new Contract.OnCommonCallback() {
                    @Override
                    public void onRequestSuccess(BaseDataV2 data) {
                        if (isActive()) {
                            view.get().onSendCodeSuccess(data);
                        }

                    }

                    @Override
                    public void onDataNotAvailable(int statusCode, String message) {
                        if (isActive()) {
                            view.get().showResendError(statusCode, message);
                        }
                    }
                });
    }

}
