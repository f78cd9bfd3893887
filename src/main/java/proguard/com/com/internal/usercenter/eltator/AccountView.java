/*
 * Shows the session's account name and phone state, and upgrades the account to a phone account
 * with a password. The upgrade runs in three steps through AccountViewModel: get-code sends an SMS
 * code to the typed phone, upgrade has the code checked, and onVerifyCodeChecked then sends phone,
 * password, code and session uid. onAccountUpgraded ends with askLoginAgain, which the security
 * page also uses after a password change. Both buttons act only when the phone field holds a valid
 * mobile number.
 */
package proguard.com.com.internal.usercenter.eltator;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;

import proguard.com.com.eltator1.viewmodel.AccountViewModel;
import proguard.com.com.proguard.callback.Dismissable;
import proguard.login.LogoutCountdownDialog;

/**
 * The account: its name and phone, and its upgrade to a phone account with a password, confirmed
 * by an SMS code to that phone.
 */
public class AccountView extends AbsFragmentController<AccountViewModel> implements View.OnClickListener {

    public EditText phoneInput;
    public EditText passwordInput;
    public EditText codeInput;
    public CountDownTimerButton getCodeButton;
    public View upgradeButton;

    @Override
    public AccountViewModel provide() {
        return new AccountViewModel(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_account"), container, false);
        ((TextView) view.findViewById(id("eltator_tv_account"))).setText("账号：" + TwBaseInfo.gSessionObj.getUname());
        ((TextView) view.findViewById(id("eltator_tv_phone"))).setText(TwBaseInfo.gSessionObj.getBindPhone() == 1 ? "手机：已绑定" : "手机：未绑定");
        phoneInput = view.findViewById(id("eltator_et_phone"));
        passwordInput = view.findViewById(id("eltator_et_password"));
        codeInput = view.findViewById(id("eltator_et_code"));
        getCodeButton = view.findViewById(id("eltator_btn_get_code"));
        upgradeButton = view.findViewById(id("eltator_btn_upgrade_account"));
        getCodeButton.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The phone is validated before either button acts, so the upgrade re-checks the number
        // even if it changed after the code was sent.
        String phone = phoneInput.getText().toString().trim();
        if (!TwUtils.isMobileNumber(phone)) {
            ToastUtils.toastShow(getActivity(), "请输入正确的手机号");
        } else if (v == getCodeButton) {
            viewModel.sendVerifyCode(phone);
        } else if (TextUtils.isEmpty(passwordInput.getText()) || TextUtils.isEmpty(codeInput.getText())) {
            ToastUtils.toastShow(getActivity(), "请输入密码和验证码");
        } else {
            // The upgrade is not sent here; it waits for the code check to return through
            // onVerifyCodeChecked.
            viewModel.checkVerifyCode(codeInput.getText().toString().trim());
        }
    }

    public void showError(int code, String msg) {
        ToastUtils.toastShow(getActivity(), "错误码：" + code + "  " + msg);
    }

    public void onVerifyCodeSent(BaseDataV2 data) {
        ToastUtils.toastShow(getActivity(), "验证码已发送");
        getCodeButton.startCountDown();
    }

    public void onVerifyCodeChecked(BaseDataV2 data) {
        // The fields are read again when the check returns, so the phone, password and code sent
        // are the ones present then, not at the click.
        viewModel.upgradeAccount(phoneInput.getText().toString().trim(), passwordInput.getText().toString(),
                codeInput.getText().toString().trim(), TwBaseInfo.gSessionObj.getUid());
    }

    public void onAccountUpgraded(BaseDataV2 data) {
        askLoginAgain(this, "账号升级成功!\n为了账号的安全,请使用新账密重新登录!");
    }

    /**
     * After the account's sign-in changed: the user center closes and a countdown logs out, so the
     * player logs in again.
     */
    public static void askLoginAgain(Fragment page, String message) {
        // The page must be a child of a DialogFragment, the user center; the cast requires it. The
        // reference is captured so the listener below can close it later.
        final DialogFragment userCenter = (DialogFragment) page.getParentFragment();
        // The stored "isautologin" preference is turned off before the dialog shows, so it is
        // already off even if the player leaves during the countdown.
        SPUtils.put(page.getActivity(), "isautologin", Boolean.FALSE);
        LogoutCountdownDialog dialog = new LogoutCountdownDialog();
        dialog.setMessage(message);
        // When the countdown reports logout, the user center is dismissed, even if its state was
        // already saved.
        dialog.setLogoutListener(new Dismissable() {
            @Override
            public void dismiss() {
                userCenter.dismissAllowingStateLoss();
            }
        });
        // Shown on the activity's fragment manager rather than the page's, so the dialog is not
        // removed along with the user center it dismisses.
        dialog.show(page.getActivity().getFragmentManager(), "TwLogoutAfterUpdataAccountDialog");
    }
}
