/*
 * Reuses the reset-password layout as the new-password page: it sets the tip, shows the password
 * field and relabels the OK button. onClick rejects a blank password, and otherwise passes the
 * trimmed password and the token from the code step to ResetPasswordViewModel. The answer comes
 * through onResult: on failure it shows the error, and on success it shows a confirmation toast
 * and posts LoginEvent 12 to go back to account login.
 */
package proguard.com.com.tanwan1.tanwan.tanwan10.proguard;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

import proguard.com.com.tanwan1.tanwan.eltator8.eltator.ResetPasswordViewModel;

/**
 * Forgotten password, last page: sets the new password with the reset token, then returns to the
 * account login (LoginEvent 12).
 */
public class ResetPasswordView extends FrameLayout implements View.OnClickListener, ResetPasswordViewModel.ResetPasswordListener {
    /**
     * The token handed over from the code page and sent with the new password; no account name is
     * kept on this page.
     */
    public String token;
    public EditText passwordInput;
    public ResetPasswordViewModel viewModel;

    public ResetPasswordView(Activity activity, String token) {
        super(activity);
        this.token = token;
        View rootView = FrameLayout.inflate(activity, TwUtils.addRInfo(activity, "layout", "eltator_view_reset_password"), this);
        ((TextView) rootView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_reset_tv_tips"))).setText("请设置新密码");
        passwordInput = rootView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_reset_ev_pwd"));
        passwordInput.setVisibility(VISIBLE);
        TextView okButton = rootView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_reset_btn_ok"));
        okButton.setText("确定");
        okButton.setOnClickListener(this);
        viewModel = new ResetPasswordViewModel(this);
    }

    @Override
    public void onClick(View v) {
        // A password made only of spaces counts as empty, since both the check and the request
        // trim it.
        if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
            ToastUtils.toastShow(getContext(), "请输入新密码");
            return;
        }
        viewModel.resetPassword(null, passwordInput.getText().toString().trim(), token);
    }

    @Override
    public void onResult(BaseDataV2 baseData, String error) {
        // A non-null error string means failure whatever baseData holds; the page stays open so
        // the player can try again.
        if (error != null) {
            ToastUtils.toastShow(getContext(), error);
            return;
        }
        ToastUtils.toastShow(getContext(), "密码已修改，请用新密码登录");
        // The string payload is passed as it stands; 12 selects the account login page.
        EventBus.getDefault().post(new LoginEvent("account login", 12));
    }
}
