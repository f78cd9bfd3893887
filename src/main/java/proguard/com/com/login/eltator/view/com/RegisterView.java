/*
 * Drives the registration form. The constructor inflates the layout, wires the register button and
 * the agreement row to onClick, and asks RegisterPresenter for a suggested account, which comes
 * back through onRandomAccountLoaded. onClick checks that both fields are filled and the agreement
 * box is ticked, then shows the loading spinner and calls registerAccount. The presenter answers
 * through onRegistered, which reports the registration, saves two login flags, shows the success
 * dialog and logs in, or through onRegisterError.
 */
package proguard.com.com.login.eltator.view.com;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.FastRegisterBean;
import com.eltator.gamesdk.net.model.RegisterBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import proguard.com.com.eltator1.eltator.LoginManager;
import proguard.com.com.tanwan5.AgreementHelper;
import proguard.com.com.tanwan6.LoadingHelper;
import proguard.com.com.ui.eltator.presenter.proguard.RegisterPresenter;
import proguard.login.RegisterSuccessDialog;

/**
 * Registration: the server suggests an account and password, the player may change them; a
 * registered account is shown on its card and logged in.
 */
public class RegisterView extends BaseLoginView implements View.OnClickListener {
    public EditText accountInput;
    public EditText passwordInput;
    public Button registerButton;
    public View agreementLayout;
    public CheckBox agreementCheck;
    public RegisterPresenter presenter;

    public RegisterView(Activity activity) {
        super(activity);
        View rootView = FrameLayout.inflate(activity, TwUtils.addRInfo(activity, "layout", "eltator_view_register"), this);
        accountInput = rootView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_register_ev_account"));
        passwordInput = rootView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_register_ev_pwd"));
        registerButton = rootView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_register_btn"));
        registerButton.setOnClickListener(this);
        agreementLayout = rootView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_rl_accept_agreement"));
        agreementLayout.setOnClickListener(this);
        agreementCheck = rootView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_cb_accept_agreement"));
        AgreementHelper.setAgreementText(activity, rootView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_tv_agreement_text")));
        // Created only after the fields are bound, because its first call, loadRandomAccount, ends
        // up filling accountInput and passwordInput.
        presenter = new RegisterPresenter(this);
        presenter.loadRandomAccount();
    }

    public void onRandomAccountLoaded(FastRegisterBean bean) {
        // With no data both fields stay empty, and onClick will refuse to register until the
        // player types an account and password.
        if (bean.getData() != null) {
            accountInput.setText(bean.getData().getUname());
            passwordInput.setText(bean.getData().getPwd());
        }
    }

    public void onRegistered(RegisterBean bean) {
        // Takes down the spinner that onClick put up before doing anything else.
        LoadingHelper.dismissLoading();
        // The login uses what is in the fields now, trimmed the same way as in onClick, while the
        // report and the success dialog use the name and uid the server returned.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        LogReportUtils.getDefault().onRegisterReport(bean.getData().getUname(), bean.getData().getUid() + "");
        // Both flags are set to true before the login call, so anything reading them afterwards
        // sees them on.
        SPUtils.put(getActivityReference(), "isautologin", true);
        SPUtils.put(getActivityReference(), "savepsd", true);
        RegisterSuccessDialog.show(getActivityReference(), account, password, bean.getData().getUname(), bean.getData().getUid() + "");
        LoginManager.getInstance().loginWithAccount(getActivityReference(), account, password, true, "1");
    }

    public void onRegisterError(int statusCode, String message) {
        showError(statusCode, message);
    }

    @Override
    public void onClick(View view) {
        // A tap anywhere on the agreement row flips the box, so the row works as one large tap
        // target.
        if (view == agreementLayout) {
            agreementCheck.setChecked(!agreementCheck.isChecked());
        } else if (TextUtils.isEmpty(accountInput.getText().toString().trim()) || TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
            ToastUtils.toastShow(getContext(), "请确认账号或密码不为空~");
        } else if (!agreementCheck.isChecked()) {
            ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
        } else {
            // Not cancelable, so the back key cannot remove the spinner while the request runs;
            // onRegistered dismisses it.
            LoadingHelper.showLoading(getActivityReference(), "注册中...", false);
            presenter.registerAccount(accountInput.getText().toString().trim(), passwordInput.getText().toString().trim());
        }
    }
}
