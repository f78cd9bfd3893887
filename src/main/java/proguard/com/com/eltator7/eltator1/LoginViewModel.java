/*
 * Mediates between a login screen and the account services, covering password login, once-token
 * login, SMS code login and lookup of accounts saved on the device. Requests go either through
 * AccessRepository contracts or directly as encrypted POSTs through TwHttpUtils. Every callback
 * first checks isActive and only then reports to the view, so results that arrive after the screen
 * is gone are dropped. Server error codes are mapped to the view's success or failure methods, and
 * saved accounts are read fresh on each call and filtered to phone-number user names.
 */
package proguard.com.com.eltator7.eltator1;

import android.app.Activity;
import android.text.TextUtils;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AccountFilterBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import proguard.com.com.eltator7.LoginView;

import java.util.ArrayList;
import java.util.List;

public class LoginViewModel extends AbsViewModel<LoginView> {

    public LoginViewModel(LoginView view) {
        super(view);
    }

    /**
     * 判断是否是手机号
     * @return true 是手机号，false不是支持的手机号
     */
    private boolean isValidPhone(String phone) {

        // Null and empty input return false before any matching.
        if (TextUtils.isEmpty(phone)) {
            return false;
        }

        // matches requires the whole string to fit: 11 digits, a leading 1 and a second digit from
        // 2 to 9. For example 13812345678 passes, while 10812345678, a 10-digit string, or one
        // with a +86 prefix or spaces fails.
        String regex = "[1][23456789]\\d{9}";
        if (phone.matches(regex)) {
            return true;
        }

        return false;
    }

    public List<LoginInfo> getPhoneLoginAccounts(Activity activity) {

        // Saved login entries are read again on every call and their order is kept, so the last
        // element of the result is the last phone account in storage order.
        List<LoginInfo> list = LoginInfoUtils.getInnerLoginInfo(activity.getApplication());

        List<LoginInfo> result = new ArrayList<>();
        for (int i = 0;i < list.size();i++) {
            // Only entries whose user name from getU is a phone number are kept; an entry with
            // user name abc123 is dropped.
            if (isValidPhone(list.get(i).getU())) {
                result.add(list.get(i));
            }
        }
        return result;
    }

    public void filterAccounts(String account) {

        // Every outcome reaches onAccountListFiltered. It gets the user list when errorCode is 0
        // and both data and its list are present, and null otherwise, so the view must treat null
        // as both no match and failure.
        AccessRepository.provide().filterAccountList(account,new Contract.OnAccountFilterCallback() {
            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                if (isActive()) {
                    view.get().onAccountListFiltered(null);
                }
            }

            @Override
            public void onFilterSuccess(AccountFilterBean accountFilterBean) {
                if (isActive()) {
                    if (accountFilterBean.getErrorCode() == 0) {
                        if (accountFilterBean.getData() != null && accountFilterBean.getData().getUserList() != null) {
                            view.get().onAccountListFiltered(accountFilterBean.getData().getUserList());
                        } else {
                            view.get().onAccountListFiltered(null);
                        }
                    } else {
                        view.get().onAccountListFiltered(null);
                    }
                }
            }
        });

    }

    public void loginWithAccount(String account, String password) {

        AccessRepository.provide().loginByAccount(account,password,new Contract.LoginCallback() {
            @Override
            public void onLoginFail(int errorCode, String errorMsg,String errorData,String requestStr) {

                // The failure is reported with first argument 1 before the isActive check, so it
                // is logged even when the screen is already gone.
                LogReportUtils.getDefault().onLoginErrorReport(1, errorCode, errorMsg,errorData,requestStr);
                
                if (isActive()) {
                    view.get().onLoginFail(errorCode,errorMsg);
                }
            }

            @Override
            public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                if (isActive()) {

                    // Error code 30050020 with data present opens the account dialog from the
                    // response instead of finishing login. Any other response, whatever its error
                    // code, is passed to onLoginSuccess with true.
                    if (loginInfoBean.getErrorCode() == 30050020 &&
                            loginInfoBean.getData() != null) {
                        view.get().showAccountDialog(loginInfoBean.getData().getDialog());
                    } else {
                        view.get().onLoginSuccess(loginInfoBean,true);
                    }
                }
            }
        });
    }

    /**
     * Unlike password login, a failure here is not sent to the log report, and success requires
     * error code 0. A nonzero code goes to onLoginFail with the server's message, and
     * onLoginSuccess gets false here while the other login paths pass true.
     */
    public void loginWithOnceToken(String tdUserName, String token, String accounts) {

        AccessRepository.provide().loginByOnceLogin(tdUserName,token,accounts,new Contract.LoginCallback() {
            @Override
            public void onLoginFail(int errorCode, String errorMsg,String errorData,String requestStr) {
                if (isActive()){
                    view.get().onLoginFail(errorCode,errorMsg);
                }
            }

            @Override
            public void onLoginSuccess(LoginInfoBean loginInfoBean) {

                if (isActive()) {
                    if (loginInfoBean.getErrorCode() == 0) {
                        view.get().onLoginSuccess(loginInfoBean,false);
                    } else {
                        view.get().onLoginFail(loginInfoBean.getErrorCode(),loginInfoBean.getErrorMessage());
                    }
                }
            }
        });

    }

    public LoginInfo getLastLoginInfo(Activity activity) {
        List<LoginInfo> userInfoLists = getPhoneLoginAccounts(activity);
        LoginInfo loginInfo = new LoginInfo();
        // When no phone account is saved, a new empty LoginInfo is returned instead of null, so
        // callers get an object whose fields are unset.
        if (userInfoLists.size() > 0) {
            loginInfo = userInfoLists.get(userInfoLists.size() - 1);
        }
        return loginInfo;
    }

    /**
     * Checks the SMS code by sending phone, code and sessionid as encrypted POST parameters. Error
     * code 0 completes login with true, and any other code or a request error reaches onLoginFail.
     */
    public void verifyLoginPhoneCode(String phone, String code, String sessionId) {

        TwHttpUtils.getInstance()
                .postV2()
                .url("https://sdkapi.example/v2022/check_login_phone_code")
                .setEncrypt(true)
                .addParams("phone", phone)
                .addParams("code", code)
                .addParams("sessionid", sessionId)
                .build()
                .execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
                    @Override
                    public void onNext(LoginInfoBean bean) {
                        if (isActive()) {
                            if (bean.getErrorCode() == 0) {
                                view.get().onLoginSuccess(bean, true);
                            } else {
                                view.get().onLoginFail(bean.getErrorCode(), bean.getErrorMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String er, String data, String requestStr) {
                        if (isActive()) {
                            view.get().onLoginFail(code,er);
                        }
                    }
                });
    }

    /**
     * Asks the server to send a login code to the phone, which is sent as given without an
     * isValidPhone check here. The view hears onSendCodeSuccess only for error code 0, and
     * onSendCodeFail for any other code or a request error.
     */
    public void requestLoginPhoneCode(String phone) {

        TwHttpUtils.getInstance()
                .postV2()
                .url("https://sdkapi.example/v2022/get_login_phone_code")
                .setEncrypt(true)
                .addParams("phone", phone)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    public void onError(int code, String er, String data, String requestStr) {
                        if (isActive()) {
                            view.get().onSendCodeFail(code,er);
                        }
                    }

                    @Override
                    public void onNext(BaseDataV2 baseDataV2) {
                        if (isActive()) {
                            if (baseDataV2.getErrorCode() == 0) {
                                view.get().onSendCodeSuccess(baseDataV2);
                            } else {
                                view.get().onSendCodeFail(baseDataV2.getErrorCode(), baseDataV2.getErrorMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public boolean isActive() {
        // Each callback calls this first. It is false when there is no reference, the reference
        // holds no view, or the view reports itself destroyed.
        return view != null && view.get() != null && !view.get().isDestroyed();
    }
}
