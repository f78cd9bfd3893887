/*
 * Shows the account-and-password login form, prefills it from the last saved login, and sends the
 * trimmed credentials to AccountLoginPresenter. A login tap first checks that both fields are
 * filled and the agreement box is ticked. It may then show a verification dialog before a loading
 * indicator appears and the presenter is called. Success arrives through handleLoginResult, which
 * stores the auto-login flags and passes the server's user name and password to LoginManager.
 * showErrorDialog instead opens a verification dialog with the typed credentials, and the history
 * popup lets the user pick or edit a saved account, which rewrites both input fields.
 */
package proguard.com.com.login.eltator.view.com;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.model.vo.Access;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomEditText;
import com.eltator.gamesdk.widget.percent.PercentRelativeLayout;
import de.greenrobot.event.EventBus;

import java.util.List;

import proguard.com.com.eltator1.eltator.AgreementDialog;
import proguard.com.com.eltator1.eltator.LoginManager;
import proguard.com.com.eltator1.eltator.PhoneIdVerifyDialog;
import proguard.com.com.ui.eltator.presenter.proguard.AccountLoginPresenter;
import proguard.com.com.eltator3.AccountHistoryPopup;
import proguard.com.com.tanwan5.AgreementHelper;
import proguard.com.com.tanwan6.LoadingHelper;

public class AccountLoginView extends BaseLoginView implements View.OnClickListener {

    /**
     * The text typed in accountInput and passwordInput is what doLogin, showErrorDialog and the
     * reset-password tap read, so these fields are the source of the submitted credentials.
     */
    public EditText accountInput;
    public CustomEditText passwordInput;
    public Button loginButton;
    public ImageView moreButton;
    public AccountHistoryPopup popup;
    public PercentRelativeLayout inputLayout;
    public CheckBox showPasswordCheck;
    /**
     * Credentials of the prefilled or edited account. initViews and onAccountEdited set it, while
     * the login path reads the input fields instead.
     */
    public Access access;
    public View rootView;
    /**
     * May be null or empty. In that case initViews skips the prefill and showAccountPopup does
     * nothing.
     */
    public List<LoginInfo> loginInfos;
    public AccountLoginPresenter presenter;
    public TextView resetPwdText;
    public RelativeLayout agreementLayout;
    public CheckBox agreementCheck;
    public TextView agreementText;

    /**
     * super(Activity) stores the weak activity reference that getActivityReference reads.
     * loginInfos is assigned before initViews because initViews uses it for the prefill.
     */
    public AccountLoginView(Activity context, List<LoginInfo> loginInfos) {
        super(context);
        this.loginInfos = loginInfos;
        initViews(context);
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        TwLogUtils.i("onVisibilityAggregated:" + isVisible);
    }

    /**
     * Sets both fields and moves each cursor to the end of its text; for example, "abc" leaves the
     * selection at index 3.
     */
    private synchronized void fillFields(String username, String password) {
        accountInput.setText(username);
        passwordInput.setText(password);
        accountInput.setSelection(accountInput.getText().length());
        passwordInput.setSelection(passwordInput.getText().length());
    }

    /**
     * Switches the password field between plain and masked display whenever the checkbox changes.
     */
    private void bindPasswordToggle() {
        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    //显示密码
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //隐藏密码,
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method can move the caret, so it is put back at the
                // end of the password.
                passwordInput.setSelection(passwordInput.length());
            }
        });
    }

    /**
     * Builds the form, wires every clickable view to this listener, and prefills from the saved
     * history.
     */
    private void initViews(Context context) {
        // Because this view is passed as the root, the inflated layout is attached here and the
        // call returns this view, so rootView is the view itself.
        rootView = FrameLayout.inflate(context, TwUtils.addRInfo(context.getApplicationContext(), "layout", "eltator_view_login_account"), this);

        showPasswordCheck = (CheckBox) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_cb_pwd_hide_show"));
        passwordInput = (CustomEditText) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_ev_pwd"));
        accountInput = (EditText) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_ev"));
        loginButton = (Button) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_phone_login_btn"));
        loginButton.setOnClickListener(this);
        inputLayout = (PercentRelativeLayout) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_ll_v1"));
        moreButton = (ImageView) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_more"));
        moreButton.setOnClickListener(this);
        resetPwdText = (TextView) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_tv_reset_pwd"));
        resetPwdText.setOnClickListener(this);
        // The presenter gets this view; doLogin is where it is asked to log in.
        presenter = new AccountLoginPresenter(this);
        agreementLayout = (RelativeLayout) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_rl_accept_agreement"));
        agreementLayout.setOnClickListener(this);
        agreementCheck = (CheckBox) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_cb_accept_agreement"));
        agreementText = (TextView) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_tv_agreement_text"));
        AgreementHelper.setAgreementText(getContext(), agreementText);
        // The prefill runs only for a non-null, non-empty history. LoginInfoUtils.getLastLoginInfo
        // chooses which saved entry fills the form.
        if (loginInfos != null && loginInfos.size() > 0) {
            LoginInfo lastLoginInfo = LoginInfoUtils.getLastLoginInfo(TWSDK.getInstance().getApplication(), loginInfos);
            fillFields(lastLoginInfo.getU(), lastLoginInfo.getP());
            access = new Access();
            access.setPassword(lastLoginInfo.getP());
            access.setUserName(lastLoginInfo.getU());
        }
        //初始化密码隐藏监听事件
        bindPasswordToggle();
    }


    /**
     * When TwConnectSDK requires verification, the login waits for the dialog's onVerified
     * callback. Cancelling does nothing, so no loading indicator appears and no request is sent.
     */
    private void attemptLogin() {
        if (TwConnectSDK.getInstance().isNeedVerification()) {
            AgreementDialog verificationDialog = new AgreementDialog(this.getActivityReference(), new AgreementDialog.VerificationCallback() {
                @Override
                public void onVerified() {
                    doLogin();
                }

                @Override
                public void onCancel() {

                }
            });
            verificationDialog.display();
        } else {
            doLogin();
        }
    }

    /**
     * Shows the loading indicator before the request; showError, showLoginError, showErrorDialog
     * and handleLoginResult all dismiss it again. Surrounding spaces are trimmed, so " bob " is
     * sent as "bob".
     */
    private void doLogin() {
        LoadingHelper.showLoading(getActivityReference(), "登陆中...", false);
        presenter.loginByAccount(accountInput.getText().toString().trim(), passwordInput.getText().toString().trim());
    }

    /**
     * Does nothing when there is no history. The popup matches the width of inputLayout and is 2.5
     * times its height, cast to int, so a 41 px row gives 102 px.
     */
    public void showAccountPopup() {
        if (loginInfos != null && loginInfos.size() > 0) {
            popup = new AccountHistoryPopup(getContext(), loginInfos, new AccountHistoryPopup.AccountSelectListener() {
                @Override
                public void onAccountSelected(String account) {
                    // An empty list at selection time closes the popup and clears both fields.
                    if (loginInfos.size() == 0) {
                        popup.dismiss();
                        fillFields("", "");
                    } else {
                        // The form is refilled only when the chosen account equals the trimmed
                        // text already typed, and it is refilled from the first entry of the list.
                        if (account.equals(accountInput.getText().toString().trim())) {
                            LoginInfo loginInfo = loginInfos.get(0);
                            fillFields(loginInfo.getU(), loginInfo.getP());
                        }
                    }
                }

                @Override
                public void onAccountEdited(String username, String password) {
                    TwLogUtils.i(username);
                    popup.dismiss();
                    // An edited entry closes the popup and replaces both the visible fields and
                    // access.
                    fillFields(username, password);
                    access = new Access(username, password);
                }
            }, accountInput.getText().toString(), inputLayout.getWidth(), (int) (inputLayout.getHeight() * 2.5));
            popup.showAsDropDown(inputLayout);
        }
    }

    /**
     * Called when login needs extra verification. It dismisses the loading indicator and opens
     * PhoneIdVerifyDialog with the trimmed typed credentials and the server's dialog data, under
     * the tag "LoginErrorHandleDialog".
     */
    public void showErrorDialog(LoginInfoBean.Data.Dialog dialog) {
        LoadingHelper.dismissLoading();
        PhoneIdVerifyDialog idVerifyDialog = new PhoneIdVerifyDialog();
        idVerifyDialog.setVerifyInfo(accountInput.getText().toString().trim(), passwordInput.getText().toString().trim(), dialog);
        idVerifyDialog.show(getActivityReference(), "LoginErrorHandleDialog");
    }

    @Override
    public void handleLoginResult(LoginInfoBean result) {
        // super dismisses loading, saves the credentials and fills the session before the steps
        // below.
        super.handleLoginResult(result);
        // The activity is held weakly and may already be gone; in that case the flags and the
        // LoginManager call are skipped.
        if (getActivityReference() != null) {
            SPUtils.put(getActivityReference(), "isautologin", true);
            SPUtils.put(getActivityReference(), "savepsd", true);
            LoginManager.getInstance().onLoginSuccess(getActivityReference(), result.getData().getUname(),
                    result.getData().getPwd(),
                    true, "1",
                    result.getData().getCancelResetLogin(), result.getData().getCancelResetMsg(),result.getData().isFcm());
        }

    }

    /**
     * Views are matched by identity against the stored fields, and at most one branch runs per
     * tap.
     */
    @Override
    public void onClick(View view) {
        if (loginButton == view) {
            // The check uses the raw text, so a field holding only spaces passes here but is sent
            // as an empty string after doLogin trims it.
            if (TextUtils.isEmpty(passwordInput.getText()) || TextUtils.isEmpty(accountInput.getText())) {
                ToastUtils.toastShow(getContext(), "请确认账号或密码不为空~");
                return;
            } else if (!agreementCheck.isChecked()) {
                ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
                return;
            }
            attemptLogin();
        } else if (moreButton == view) {
            showAccountPopup();
        } else if (view == resetPwdText) {
            if (TextUtils.isEmpty(accountInput.getText())) {
                ToastUtils.toastShow(getContext(), "账号为空~");
                return;
            }
            LoginEvent loginEvent = new LoginEvent(accountInput.getText().toString(), 16);
            EventBus.getDefault().post(loginEvent);
        } else if (view == agreementLayout) {
            // A tap anywhere on the agreement row flips the checkbox.
            agreementCheck.setChecked(!agreementCheck.isChecked());
        }
    }

}
