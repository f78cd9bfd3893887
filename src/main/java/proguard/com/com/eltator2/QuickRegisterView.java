/*
 * Builds a quick-registration panel from a layout, asks the server for a generated account and
 * password as soon as it is constructed, and lets the user submit them as a new registration. Each
 * constructor inflates the layout, binds the views in initViews and then calls
 * requestQuickRegister. That order matters because the request callback writes into the account
 * and password fields. Submitting is allowed only while the agreement checkbox is checked. A
 * successful registration stores auto-login flags and the session id, then hands the credentials
 * to ControlCenter for login.
 */
package proguard.com.com.eltator2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.RegisterBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import proguard.login.LoginAccountDialog;
import proguard.com.com.eltator1.eltator.ControlCenter;
import proguard.com.com.tanwan6.LoadingHelper;

/**
 * This is eltator_register_quick_tencent.xml
 * 自动注册弹出的页面
 */
public class QuickRegisterView extends FrameLayout {
    /**
     * Owning activity, used for the loading indicator, toasts, preference writes and the login
     * call.
     */
    public final Activity activity;
    public EditText passwordInput;
    public EditText accountInput;
    public CheckBox agreementCheckBox;
    public Button registerButton;
    public ImageView refreshButton;
    public TextView agreementText;
    public CheckBox passwordToggle;
    /**
     * Set only by the second constructor; the first constructor leaves it null.
     */
    public LoginAccountDialog listener;
    /**
     * The layout is inflated with this view as root and attached to it, so inflate returns this
     * view and rootView is the same object as this.
     */
    public final View rootView;

    public QuickRegisterView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        rootView = FrameLayout.inflate(context, TwUtils.addRInfo("layout","eltator_register_quick_tencent"), this);
        activity = context;
        initViews();
        // Runs after initViews so the response handler finds accountInput and passwordInput
        // already bound.
        requestQuickRegister();
    }

    public QuickRegisterView(Activity context, LoginAccountDialog listener) {
        super(context);
        this.listener = listener;
        this.activity = context;
        this.rootView = FrameLayout.inflate(context, TwUtils.addRInfo("layout","eltator_register_quick_tencent"),this);
        initViews();
        requestQuickRegister();
    }

    /**
     * Posts a fastreg request with the app id, an empty adid, and server_id and reg_type fixed at
     * 1, showing a loading indicator until either callback dismisses it. It is called from both
     * constructors and from the refresh button, so each call replaces the field contents with a
     * newly generated pair.
     */
    private void requestQuickRegister() {
        //请求接口
        LoadingHelper.showLoading(activity,"账号获取中",true);
        TwHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("fastreg")
                .addParams("appid", TwBaseInfo.gAppId)
                .addParams("adid","")
                .addParams("server_id","1")
                .addParams("reg_type","1")
                .build().execute(new BaseCallback<RegisterBean>(RegisterBean.class) {
            @Override
            public void onNext(RegisterBean registerBean) {
                LoadingHelper.dismissLoading();
                // Copies the generated name and password into the fields that submitRegister later
                // reads.
                accountInput.setText(registerBean.getData().getUname());
                passwordInput.setText(registerBean.getData().getPwd());
            }

            @Override
            public void onError(int errorCode, String message, String data, String requestStr) {
                // On failure the fields keep their previous contents and the server message is
                // shown.
                LoadingHelper.dismissLoading();
                ToastUtils.toastShow(activity, message);
            }
        });
    }

    /**
     * Adds nothing; the views are bound by initViews from the constructors, not here.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * Binds the views and wires their listeners; it must run before any request callback touches
     * the fields.
     */
    private void initViews() {
        accountInput = rootView.findViewById(TwUtils.addRInfo("id","eltator_account_login_account"));
        passwordInput = rootView.findViewById(TwUtils.addRInfo("id","eltator_account_login_password"));
        registerButton = rootView.findViewById(TwUtils.addRInfo("id","eltator_account_login_reg"));
        registerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // agreementCheckBox is bound further down in initViews, which is fine because this
                // code runs only on a click, after initViews has returned.
                if(agreementCheckBox.isChecked()){
                    submitRegister();
                } else {
                    ToastUtils.toastShow(getContext() , "请先阅读并同意用户及隐私协议" );
                }
            }
        });

        refreshButton = rootView.findViewById(TwUtils.addRInfo("id","iv_login_refurbish"));
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestQuickRegister();
            }
        });
        agreementText = rootView.findViewById(TwUtils.addRInfo("id","eltator_tv_accept_agreement"));
        agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreementText.getPaint().setAntiAlias(true);
        agreementText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the in-app web page whose address is BaseService.XIEYIHTML, passed as the
                // url extra.
                getContext().startActivity(new Intent(getContext(), TwCommonWebActivity.class).putExtra("url", BaseService.XIEYIHTML));
            }
        });
        agreementCheckBox = rootView.findViewById(TwUtils.addRInfo("id","eltator_cb_accept_agreement"));

        passwordToggle = rootView.findViewById(TwUtils.addRInfo("id","eltator_cb_account_login_hide_show"));
        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it.
                if (isChecked) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                passwordInput.setSelection(passwordInput.length());
            }
        });
    }

    /**
     * Checks both fields, then posts a reg request with the trimmed name and password, empty
     * cplaceid and adid, server_id and reg_type of 1, and a progress dialog tied to the activity.
     * An empty field stops here with a toast and sends nothing.
     */
    public void submitRegister() {
        if(TextUtils.isEmpty(accountInput.getText())){
            ToastUtils.toastShow(activity,"未获取账号");
            return ;
        }
        if(TextUtils.isEmpty(passwordInput.getText())){
            ToastUtils.toastShow(activity,"未获取密码");
            return ;
        }

        TwHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("reg")
                .addParams("uname", accountInput.getText().toString().trim())
                .addParams("pwd", passwordInput.getText().toString().trim())
                .addParams("cplaceid",  "")
                .addParams("adid",  "")
                .addParams("server_id","1")
                .addParams("reg_type","1")
                .isShowprogressDia(true, activity)
                .build().execute(new BaseCallback<RegisterBean>(RegisterBean.class) {


            @Override
            public void onNext(RegisterBean registerBean) {
                // Error code 0 means success. Any other code is shown to the user and reported as
                // a registration error, the same way a transport failure is handled in onError.
                if (registerBean.getErrorCode() == 0) {
                    SPUtils.put(activity, "isautologin", true);
                    SPUtils.put(activity, "savepsd", true);
                    SPUtils.put(activity, "sessionid",registerBean.getSessionId());
                    // Auto-login and password saving are enabled and the session id is stored
                    // before logging in with the account and password currently in the fields,
                    // followed by a registration report with the returned name and uid.
                    ControlCenter.getInstance().login(activity,accountInput.getText().toString(),passwordInput.getText().toString(),true,"1");
                    //注册上报
                    LogReportUtils.getDefault().onRegisterReport(registerBean.getData().getUname(),registerBean.getData().getUid());
                } else {
                    ToastUtils.toastShow(getContext(),registerBean.getErrorMessage());
                    LogReportUtils.getDefault().onRegisterErrorReport(registerBean.getErrorCode(),registerBean.getErrorMessage());

                }
            }
            @Override
            public void onError(int errorCode, String message, String data, String requestStr) {
                ToastUtils.toastShow(getContext(),message);
                LogReportUtils.getDefault().onRegisterErrorReport(errorCode,message);

            }
        });
    }

}
