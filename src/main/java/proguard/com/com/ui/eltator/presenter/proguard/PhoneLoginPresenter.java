/*
 * Drives phone-code login for a PhoneCodeLoginView held through a weak reference.
 * checkAccountHasPhone wraps a repository lookup in a loading overlay. requestPhoneCode and
 * checkPhoneCode bypass the repository and post encrypted form requests through TwHttpUtils. The
 * caller supplies the session id sent with a code check, along with the phone and code. Every
 * callback first checks that the view is still reachable and drops the result otherwise.
 */
package proguard.com.com.ui.eltator.presenter.proguard;

import android.app.Activity;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;

import java.lang.ref.WeakReference;

import proguard.com.com.login.eltator.view.com.PhoneCodeLoginView;
import proguard.com.com.tanwan6.LoadingHelper;

public class PhoneLoginPresenter {
    public WeakReference<PhoneCodeLoginView> view;

    public PhoneLoginPresenter(PhoneCodeLoginView view) {
        this.view = new WeakReference<>(view);
    }

    public void checkAccountHasPhone(Activity activity, String account) {
        // The overlay shown here is hidden in both callbacks before the view check. That way it
        // comes down even if the view has been collected.
        LoadingHelper.show(activity);
        AccessRepository.provide().checkAccountHasPhone(account, new Contract.OnCheckAccountHasPhone() {
            @Override
            public void onCheckResult(CheckAccountHasPhoneBean bean) {
                LoadingHelper.hide();
                if (view.get() != null) {
                    view.get().onCheckPhoneResult(bean);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                LoadingHelper.hide();
                if (view.get() != null) {
                    view.get().onCheckPhoneFail(errorCode, message);
                }
            }
        });
    }

    public void resetPhone(String phoneNo) {

    }


    public void checkPhoneCode(String phoneNo, String code,String sessionId) {
        // The phone, code and session id are posted with encryption on, and the reply is parsed
        // into a LoginInfoBean.
        String url = "https://sdkapi.example/v2022/check_login_phone_code";
        TwHttpUtils.getInstance().postV2()
                .url(url)
                .setEncrypt(true)
                .addParams("phone",phoneNo)
                .addParams("code",code)
                .addParams("sessionid",sessionId)
                .build().execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
            @Override
            public void onNext(LoginInfoBean bean) {
                if (view.get() != null) {
                    // Error code 0 completes the login. Code 30030004 goes to showError, the same
                    // path as a transport failure. Every other code goes to showLoginError with
                    // the server's message.
                    if (bean.getErrorCode() == 0) {
                        view.get().handleLoginResult(bean);
                    } else if (bean.getErrorCode() == 30030004) {
                        view.get().showError(bean.getErrorCode(), bean.getErrorMessage());
                    }else {
                        view.get().showLoginError(bean.getErrorCode(), bean.getErrorMessage());
                    }
                }
            }

            @Override
            public void onError(int statusCode, String message, String data, String requestStr) {
                // Transport or parse failures pass only the status and message, and the data and
                // request string are dropped.
                if (view.get() != null) {
                    view.get().showError(statusCode, message);
                }
            }
        });
    }

    public void requestPhoneCode(String phoneNo) {
        String url = "https://sdkapi.example/v2022/get_login_phone_code";
        TwHttpUtils.getInstance().postV2()
                .url(url)
                .setEncrypt(true)
                .addParams("phone", phoneNo)
                .build().execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
            @Override
            public void onNext(BaseDataV2 bean) {
                if (view.get() != null) {
                    // Success passes the bean with a null message. A server error passes a null
                    // bean with a prefixed message: code 5 with message busy becomes 错误码：5  busy,
                    // with a full-width colon and two spaces.
                    if (bean.getErrorCode() == 0) {
                        view.get().onSendCodeResult(bean, null);
                    } else {
                        view.get().onSendCodeResult(null,"错误码："+bean.getErrorCode()+"  "+bean.getErrorMessage());
                    }
                }
            }

            @Override
            public void onError(int statusCode, String message, String data, String requestStr) {
                if (view.get() != null) {
                    // Transport failures pass the raw message without the code prefix. A null bean
                    // is therefore the one failure signal shared by both error paths.
                    view.get().onSendCodeResult(null,message);
                }
            }
        });
    }
}
