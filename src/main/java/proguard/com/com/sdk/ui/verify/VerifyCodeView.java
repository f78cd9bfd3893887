/*
 * Pairs a code field with a count-down send button and routes both through VerifyCodeViewModel.
 * setAccount should be called before the button is tapped or check is used, since sending and
 * checking read account and type. check stores its Runnable and asks the view model to verify the
 * typed code; the answer comes back through onVerifyCodeChecked, which runs it, or through
 * showError. A confirmed send starts the button's count-down.
 */
package proguard.com.com.sdk.ui.verify;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;

import proguard.com.com.eltator1.viewmodel.VerifyCodeViewModel;

/**
 * An SMS code row: the button sends a code of the given type for the account, and check() has the
 * typed code checked before its action runs.
 */
public class VerifyCodeView extends LinearLayout implements View.OnClickListener {

    public VerifyCodeViewModel viewModel = new VerifyCodeViewModel(this);
    public EditText codeInput;
    public CountDownTimerButton getCodeButton;
    public String account;
    public String type;
    public Runnable onChecked;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(TwUtils.addRInfo(context, "layout", "eltator_view_verify_code"), this);
        codeInput = findViewById(TwUtils.addRInfo(context, "id", "eltator_et_code"));
        getCodeButton = findViewById(TwUtils.addRInfo(context, "id", "eltator_btn_get_code"));
        getCodeButton.setOnClickListener(this);
    }

    public void setAccount(String account, String type) {
        this.account = account;
        this.type = type;
    }

    public String getCode() {
        return codeInput.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // Sends with whatever account and type are set; both stay null until setAccount is called.
        viewModel.sendVerifyCode(account, type);
    }

    public void check(Runnable onChecked) {
        // The action is kept in a field, so a second check before the first answer replaces it,
        // and only the latest action runs.
        this.onChecked = onChecked;
        viewModel.checkVerifyCode(getCode(), type);
    }

    public void showError(int code, String msg) {
        ToastUtils.toastShow(getContext(), "错误码：" + code + "  " + msg);
    }

    public void onVerifyCodeSent(BaseDataV2 data) {
        ToastUtils.toastShow(getContext(), "验证码已发送");
        // The count-down starts only after the send is confirmed, so a failed send leaves the
        // button ready to tap again.
        getCodeButton.startCountDown();
    }

    public void onVerifyCodeChecked() {
        onChecked.run();
    }
}
