/*
 * Reuses the reset-password layout for the code step: it hides the OK button, shows the send
 * button and the code field, and sends the first code as soon as it is built. ResetCodeViewModel
 * reports back through the ResetCodeListener methods. A sent code starts the send button's
 * count-down, a verified code posts LoginEvent 18 carrying the session id, and any error becomes a
 * toast. Verification starts by itself when the typed code reaches six characters, while the send
 * button asks for another code.
 */
package proguard.com.com.tanwan1.tanwan.tanwan10.proguard;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import de.greenrobot.event.EventBus;
import com.lkx.library.CodeEditView;

import proguard.com.com.tanwan1.tanwan.eltator8.eltator.ResetCodeViewModel;

/**
 * Forgotten password, second page: sends an SMS code to the account's phone; the right code goes
 * on to the new password (LoginEvent 18, with the reset token the server gave for it).
 */
public class PhoneCodeView extends FrameLayout implements View.OnClickListener, ResetCodeViewModel.ResetCodeListener {
    public String account;
    public String phone;
    public CountDownTimerButton sendButton;
    public CodeEditView codeEditView;
    public ResetCodeViewModel viewModel;

    public PhoneCodeView(Activity activity, String account, String phone) {
        super(activity);
        this.account = account;
        this.phone = phone;
        View rootView = FrameLayout.inflate(activity, TwUtils.addRInfo(activity, "layout", "eltator_view_reset_password"), this);
        TextView tipsText = rootView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_reset_tv_tips"));
        // Shown at once with the number masked: 13812345678 appears as 138****5678.
        tipsText.setText("验证码已发送至" + phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        sendButton = rootView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_reset_btn_send"));
        sendButton.setVisibility(VISIBLE);
        sendButton.setOnClickListener(this);
        // Hidden because this page moves on by itself once six characters are typed, not by a
        // button press.
        rootView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_reset_btn_ok")).setVisibility(GONE);
        codeEditView = rootView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_reset_ev_code"));
        codeEditView.setVisibility(VISIBLE);
        codeEditView.setOnInputEndCallBack(new CodeEditView.inputEndListener() {
            @Override
            public void input(String text) {
            }

            @Override
            public void afterTextChanged(String text) {
                // Runs on every change but verifies only at exactly six characters, so a full code
                // triggers one request, and deleting and retyping the last digit triggers another.
                if (text.length() == 6) {
                    // viewModel is assigned only below, which is enough because typing can only
                    // happen after the constructor has returned.
                    viewModel.verifyCode(PhoneCodeView.this.phone, text);
                }
            }
        });
        viewModel = new ResetCodeViewModel(this);
        // The first code goes out without a tap; onClick only resends.
        viewModel.sendCode(phone);
    }

    @Override
    public void onClick(View v) {
        viewModel.sendCode(phone);
    }

    @Override
    public void onSendCodeSuccess(BaseDataV2 baseData) {
        // The count-down starts on success only, so a failed send leaves the button free to retry.
        sendButton.startCountDown();
    }

    @Override
    public void onVerifyCodeSuccess(BaseDataV2 baseData) {
        // The session id from the verify answer becomes the payload of event 18, the token the
        // new-password page takes.
        EventBus.getDefault().post(new LoginEvent(baseData.getSessionId(), 18));
    }

    @Override
    public void onError(int errorCode, String message) {
        ToastUtils.toastShow(getContext(), "错误码：" + errorCode + "  " + message);
    }
}
