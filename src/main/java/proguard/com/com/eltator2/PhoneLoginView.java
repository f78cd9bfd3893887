/*
 * Shows a phone-number login form that works in two server steps: getVerificationCode requests a
 * code for the typed number and keeps the response in codeResult, and loginByPhoneCode then sends
 * that response's session id with the typed code. Login is refused until a code request has
 * succeeded, so the code must be requested first. When the SDK check flag is on and the layout has
 * the agreement row, an agreement checkbox blocks login until it is ticked. A confirmation dialog
 * can sit in front of the login request, and a successful response is handed to LoginManager.
 */
package proguard.com.com.eltator2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.CommentHttpResult;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;

import proguard.com.com.eltator1.eltator.AgreementDialog;
import proguard.com.com.eltator1.eltator.LoginManager;
import proguard.com.com.tanwan6.LoadingHelper;

@Deprecated
public class PhoneLoginView extends FrameLayout implements View.OnClickListener {
    /**
     * inflate is given this view as root, so the returned view is this FrameLayout itself with the
     * layout attached as children.
     */
    public final View rootView;
    public EditText accountInput;
    public EditText codeInput;
    public CountDownTimerButton codeButton;
    public Button loginButton;
    /**
     * Stays null until a code request succeeds and is replaced by each later successful request,
     * so login always uses the session id of the newest code.
     */
    public CommentHttpResult codeResult;
    /**
     * Both constructors cast the context to Activity, so building this view with any other context
     * throws ClassCastException.
     */
    public Activity activity;
    public View agreementLayout;
    public CheckBox agreementBox;
    public TextView agreementText;

    public PhoneLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        rootView = FrameLayout.inflate(context, TwUtils.addRInfo("layout", "eltator_login_phonenum"), this);
        initViews();
    }

    public PhoneLoginView(Context context) {
        super(context);
        activity = (Activity) context;
        rootView = FrameLayout.inflate(context, TwUtils.addRInfo("layout", "eltator_login_phonenum"), this);

        initViews();
    }

    /**
     * The input fields and both buttons are cast without null checks, so a layout lacking either
     * button fails at setOnClickListener.
     */
    private void initViews() {
        agreementLayout = rootView.findViewById(TwUtils.addRInfo("id", "ilAcceptAgreement"));

        accountInput = (EditText) rootView.findViewById(TwUtils.addRInfo("id", "eltator_phonenum_input"));
        codeInput = (EditText) rootView.findViewById(TwUtils.addRInfo("id", "eltator_verificationcode_input"));
        codeButton = (CountDownTimerButton) rootView.findViewById(TwUtils.addRInfo("id", "eltator_btn_getverificationcode"));
        loginButton = (Button) rootView.findViewById(TwUtils.addRInfo("id", "eltator_btn_login_phonenum"));
        codeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // If the flag is off or the row is absent, agreementBox stays null and onClick treats the
        // agreement as already accepted.
        if (TwConnectSDK.getInstance().isCheck()&&agreementLayout!=null) {
            agreementBox = (CheckBox) rootView.findViewById(TwUtils.addRInfo("id", "eltator_cb_accept_agreement"));
            agreementText = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_accept_agreement"));
            if (agreementText!=null) {
                // setFlags replaces every paint flag with underline alone, which is why
                // anti-aliasing is switched back on right after.
                agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                agreementText.getPaint().setAntiAlias(true);
                agreementText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the agreement page in the SDK's web activity, passing its address
                        // in the "url" extra.
                        PhoneLoginView.this.getContext().startActivity(new Intent(PhoneLoginView.this.getContext(), TwCommonWebActivity.class).putExtra("url", BaseService.XIEYIHTML));
                    }
                });
            }
            agreementLayout.setVisibility(VISIBLE);

        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by identity, so only the two views registered in initViews reach
        // either branch.
        if (v == codeButton) {
            LogReportUtils.getDefault().onIntervalReport("80");
            getVerificationCode();
        } else if (v == loginButton) {
            // A null box means the agreement row was not set up, so no check is made.
            if (agreementBox != null && !agreementBox.isChecked()) {
                ToastUtils.toastShow(activity, "请先阅读并同意用户及隐私协议");
                return;
            }
            if (TwConnectSDK.getInstance().isNeedVerification()){
                showAgreementDialog();
            }else {
                loginByPhoneCode();
            }
        }
    }

    /**
     * onCancel does nothing, leaving the form unchanged and no request sent.
     */
    private void showAgreementDialog() {
        new AgreementDialog(activity, new AgreementDialog.VerificationCallback() {
            @Override
            public void onConfirm() {
                loginByPhoneCode();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    private void getVerificationCode() {
        LoadingHelper.show(activity, "验证码发送中", true);
        // The phone number is sent exactly as typed, with no local format or empty check.
        TwHttpUtils.getInstance().postBASE_URL().addDo("get_login_phone_code").addParams("phone", accountInput.getText().toString())
                .build().execute(new CallBackAdapter<CommentHttpResult>(CommentHttpResult.class) {
            @Override
            public void onNext(CommentHttpResult commonBean) {
                // The countdown starts only after a successful response, so a failed request
                // leaves the button available for an immediate retry.
                codeButton.startCountDown();
                codeResult = commonBean;
                ToastUtils.toastShow(activity, "发送验证码成功");
            }

            @Override
            public void onError(int err_code, String err_msg) {
                ToastUtils.toastShow(activity, err_msg);
            }
        });
    }

    private void loginByPhoneCode() {
        // Without a successful code request there is no session id to send, so the user is told to
        // request a code first.
        if (codeResult != null) {
            LogReportUtils.getDefault().onIntervalReport("90");
            LoadingHelper.show(activity, "登陆中...", true);
            TwHttpUtils.getInstance().postBASE_URL().addDo("check_login_phone_code")
                    .addParams("phpsessid", codeResult.getSessionid())
                    .addParams("code", codeInput.getText().toString())
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        public void onNext(LoginReturn loginReturn) {
                            // Uses the global TwBaseInfo.gContext cast to Activity rather than
                            // this view's activity, so the cast fails if that context is not an
                            // Activity.
                            LoginManager.getInstance().login((Activity) TwBaseInfo.gContext, loginReturn.getUname(),
                                    loginReturn.getPwd(), true,
                                    "1", loginReturn.getCancel_reset_login(), loginReturn.getCancel_reset_msg(), true);
                            // A reg value of 1 also triggers a registration report with the
                            // returned user name and uid.
                            if (loginReturn.getReg() == 1) {
                                LogReportUtils.getDefault().onRegisterReport(loginReturn.getUname(), loginReturn.getUid());
                            }
                        }

                        @Override
                        public void onError(int err_code, String err_msg) {
                            ToastUtils.toastShow(activity, err_msg);
                        }

                        @Override
                        public void onErrorData(int err_code, String err_msg, String data, String tips) {
                            // Keeps the adapter's default handling, then forwards the code,
                            // message, data and tips to the login error report.
                            super.onErrorData(err_code, err_msg, data, tips);
                            LogReportUtils.getDefault().onLoginErrorReport(1, err_code, err_msg,
                                    data, tips);
                        }
                    });
        }else{
            ToastUtils.toastShow(activity,"请先获取验证码");
        }
    }
}
