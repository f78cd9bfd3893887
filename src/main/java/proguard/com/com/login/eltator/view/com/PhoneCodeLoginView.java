/*
 * Logs an account in with an SMS verification code. On construction it asks the presenter whether
 * the account has a bound phone. Success, no bound phone and failure all show a masked number and
 * request a code for the account. A successful send stores the session id and starts the
 * countdown. Entering six digits submits the code with that session id, and handleLoginResult or
 * showLoginError handles the outcome.
 */
package proguard.com.com.login.eltator.view.com;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lkx.library.CodeEditView;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import de.greenrobot.event.EventBus;

import proguard.com.com.eltator1.eltator.LoginManager;
import proguard.com.com.ui.eltator.presenter.proguard.PhoneLoginPresenter;
import proguard.com.com.tanwan6.LoadingHelper;

public class PhoneCodeLoginView extends BaseLoginView implements View.OnClickListener {
    private String account;
    private View rootView;
    private String phone;
    private CodeEditView codeEditView;
    private CountDownTimerButton sendCodeButton;
    private PhoneLoginPresenter phonePresenter;
    private TextView maskedPhoneView;
    /**
     * Set only by onSendCodeResult. It stays null until a code has been sent successfully and is
     * passed unchanged to the code check.
     */
    private String sessionId;

    public PhoneCodeLoginView(Activity activity, String account) {
        super(activity);
        this.account = account;
        initView(activity);
    }

    private void initView(Activity activity) {
        rootView = FrameLayout.inflate(activity, TwUtils.addRInfo(activity.getApplicationContext(), "layout", "eltator_view_login_phone_code"), this);
        sendCodeButton = rootView.findViewById(TwUtils.addRInfo(activity.getApplicationContext(), "id", "eltator_phone_login_code_btn_send"));
        sendCodeButton.setOnClickListener(this);
        maskedPhoneView = rootView.findViewById(TwUtils.addRInfo(activity.getApplicationContext(), "id", "eltator_phone_login_tv"));
        codeEditView = (CodeEditView) rootView.findViewById(TwUtils.addRInfo(activity.getApplicationContext(), "id", "eltator_phone_login_ev_code"));
        codeEditView.setOnInputEndCallBack(new CodeEditView.inputEndListener() {

            @Override
            public void input(String userCode) {
            }

            @Override
            public void afterTextChanged(String code) {
                // The code is submitted once the input reaches six characters. Shorter input does
                // nothing.
                if (code.length() == 6) {
                    TwLogUtils.w(code);
                    LoadingHelper.show(getActivityReference(), "登陆中...",false);
                    // If no send has succeeded yet, sessionId is still null when it is passed
                    // here.
                    phonePresenter.checkPhoneCode(account, codeEditView.getText(), sessionId);
                }
            }
        });

        // The input callback reads phonePresenter only when it fires, which happens after this
        // assignment.
        phonePresenter = new PhoneLoginPresenter(this);
        // Placeholder shown until the check result supplies a number.
        maskedPhoneView.setText("***********");
        phonePresenter.checkAccountHasPhone(activity,account);
    }

    public void onSendCodeResult(BaseDataV2 data, String error) {
        // A non-empty error leaves sessionId unchanged and does not start the countdown.
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.toastShow(rootView.getContext(), error);
            return;
        }
        sessionId = data.getSessionId();
        sendCodeButton.startCountDown();
    }

    public void onCheckPhoneResult(CheckAccountHasPhoneBean phoneBean) {
        //该账号绑定的手机
        if (phoneBean.getData() != null && !TextUtils.isEmpty(phoneBean.getData().getPhone())) {
            //已绑定手机
            phone = phoneBean.getData().getPhone();
            // The regex masks an 11-digit run, so "13812345678" becomes "138****5678". Text
            // without such a run is shown unchanged.
            maskedPhoneView.setText(phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            // Both branches request the code for the account, not the bound phone. The bound phone
            // is used only for display.
            phonePresenter.requestPhoneCode(account);
        }else {
            // With no bound phone, the account itself is shown as the number.
            phone = account;
            maskedPhoneView.setText(phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            phonePresenter.requestPhoneCode(account);
        }
    }

    @Override
    public void handleLoginResult(LoginInfoBean loginBean) {
        super.handleLoginResult(loginBean);
        // LoginManager is called only when the result carries data.
        if(loginBean.getData()!=null){
            LoginManager.getInstance().login(getActivityReference(),loginBean.getData().getUname(),
                    loginBean.getData().getPwd(),true,"1",
                    loginBean.getData().getCancelResetLogin(),loginBean.getData().getCancelResetMsg(),loginBean.getData().isFcm());
            // reg == 1 marks an account created by this login, which is reported with the uid as a
            // string.
            if(loginBean.getData().getReg()==1){
                //注册成功时上报注册
                LogReportUtils.getDefault().onRegisterReport(loginBean.getData().getUname(), loginBean.getData().getUid()+"");
            }
        }

    }

    @Override
    public void showLoginError(int code, String errorMessage) {
        super.showLoginError(code, errorMessage);
        // After the base handling, the flow goes back to the previous login step.
        EventBus.getDefault().post(new LoginEvent("back", 19));
    }

    /**
     * 无法获取手机号码,执行下一个接口
     */
    public void onCheckPhoneFail(int code, String error) {
        LogUtil.e("查询账号是否绑定手机异常 " + code + "  " + error);
        // Takes the same fallback as an account with no bound phone, so a code is still requested.
        phone = account;
        maskedPhoneView.setText(phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        phonePresenter.requestPhoneCode(account);
    }

    @Override
    public void onClick(View view) {
        // Manual resend; the button's countdown is restarted only after a successful send result.
        if (view == sendCodeButton) {
            phonePresenter.requestPhoneCode(account);
        }
    }
}
