/*
 * Lets the signed-in player change the account password in one of two modes, chosen by a radio
 * group: type the old password, or prove the bound phone with an SMS code. It also opens the
 * phone-binding page. The confirm button checks the inputs, then either sends the change straight
 * to AccountSecurityViewModel or first has it check the code. The view model answers through the
 * public callbacks: onVerifyCodeSent starts the countdown, onVerifyCodeChecked sends the change,
 * and onPasswordModified asks the player to log in again.
 */
package proguard.com.com.internal.usercenter.eltator;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;

import proguard.com.com.eltator1.viewmodel.AccountSecurityViewModel;

/**
 * Account security: the password changed with the old password or with an SMS code sent to the
 * bound phone, and the entry to bind a phone.
 */
public class AccountSecurityView extends AbsFragmentController<AccountSecurityViewModel> implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    public RadioGroup modeGroup;
    public View oldPasswordRow;
    public View codeRow;
    public EditText oldPasswordInput;
    public EditText codeInput;
    public EditText newPasswordInput;
    public EditText confirmPasswordInput;
    public CountDownTimerButton getCodeButton;
    public View confirmButton;
    public TextView phoneText;

    @Override
    public AccountSecurityViewModel provide() {
        return new AccountSecurityViewModel(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_account_security"), container, false);
        modeGroup = view.findViewById(id("eltator_rg_mode"));
        oldPasswordRow = view.findViewById(id("eltator_ll_old_password"));
        codeRow = view.findViewById(id("eltator_ll_code"));
        oldPasswordInput = view.findViewById(id("eltator_et_old_password"));
        codeInput = view.findViewById(id("eltator_et_code"));
        newPasswordInput = view.findViewById(id("eltator_et_new_password"));
        confirmPasswordInput = view.findViewById(id("eltator_et_confirm_password"));
        getCodeButton = view.findViewById(id("eltator_btn_get_code"));
        confirmButton = view.findViewById(id("eltator_btn_confirm"));
        phoneText = view.findViewById(id("eltator_tv_phone"));
        modeGroup.setOnCheckedChangeListener(this);
        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        // Only a bind flag of exactly 1 counts as bound; every other value shows the bind entry. A
        // bound account gets a disabled label, so a click on it never reaches onClick and cannot
        // open the binding page again.
        boolean bound = TwBaseInfo.gSessionObj.getBindPhone() == 1;
        phoneText.setText(bound ? "已绑定手机" : "绑定手机");
        phoneText.setEnabled(!bound);
        return view;
    }

    /**
     * Compares the checked button with the code button's resource id. With nothing checked the
     * group reports -1, so the page behaves as the old-password mode.
     */
    private boolean byCode() {
        return modeGroup.getCheckedRadioButtonId() == id("eltator_rb_by_code");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Exactly one input row is shown for the current mode. Before the first change, the
        // layout's own visibility and checked state decide what shows.
        oldPasswordRow.setVisibility(byCode() ? View.GONE : View.VISIBLE);
        codeRow.setVisibility(byCode() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == getCodeButton) {
            // No phone number is typed on this page; the code is requested for the session's
            // account name.
            viewModel.sendVerifyCode(TwBaseInfo.gSessionObj.getUname());
        } else if (v == phoneText) {
            // Replaces the whole container that holds this page, found as the parent of its root
            // view, with the binding page. Adding it to the back stack lets Back return here, and
            // commitAllowingStateLoss still commits after the activity has saved its state.
            getFragmentManager().beginTransaction()
                    .replace(((View) getView().getParent()).getId(), new BindPhoneFragment())
                    .addToBackStack("ChildPageBindPhoneFragment")
                    .commitAllowingStateLoss();
        } else if (v == confirmButton) {
            // The required first field depends on the mode: the code in code mode, the old
            // password otherwise. An empty confirmation is not caught here but by the equality
            // test below, for example new "abc" against confirm "" gives the mismatch toast.
            EditText first = byCode() ? codeInput : oldPasswordInput;
            if (TextUtils.isEmpty(first.getText()) || TextUtils.isEmpty(newPasswordInput.getText())) {
                ToastUtils.toastShow(getActivity(), "请填写完整");
            } else if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "您两次输入的密码不一致!");
            } else if (byCode()) {
                // In code mode nothing is changed yet: the view model checks the trimmed code and
                // calls onVerifyCodeChecked, which then sends the change. Passwords, unlike the
                // code, are sent untrimmed.
                viewModel.checkVerifyCode(codeInput.getText().toString().trim());
            } else {
                modifyPassword(oldPasswordInput.getText().toString());
            }
        }
    }

    private void modifyPassword(String oldPassword) {
        // The new password is read when this runs. In code mode that is when the check returns, so
        // edits made while waiting are what gets sent.
        viewModel.modifyPassword(TwBaseInfo.gSessionObj.getUname(), oldPassword, newPasswordInput.getText().toString());
    }

    public void showError(int code, String msg) {
        // Errors from every request on this page show as one toast with the server code first, for
        // example "错误码：1001  msg".
        ToastUtils.toastShow(getActivity(), "错误码：" + code + "  " + msg);
    }

    public void onVerifyCodeSent() {
        ToastUtils.toastShow(getActivity(), "验证码已发送");
        // The countdown starts only after the view model reports the code as sent, so a failed
        // request leaves the button usable.
        getCodeButton.startCountDown();
    }

    /**
     * The SMS code proved the phone's owner: the session's password stands for the old one.
     */
    public void onVerifyCodeChecked() {
        modifyPassword(TwBaseInfo.gSessionObj.getPwd());
    }

    public void onPasswordModified() {
        // Uses the shared flow in AccountView: auto-login is switched off and a logout countdown
        // closes the user center.
        AccountView.askLoginAgain(this, "密码修改成功!\n为了账号的安全,请使用新密码重新登录!");
    }
}
