/*
 * Dialog shown when a login needs extra verification: a tips panel shows the server message and
 * makes the phone and ID-card buttons visible according to the flags in dialogData, and choosing
 * one swaps to a code-entry panel. Phone verification asks the view model to send an SMS code.
 * Once six characters are entered, the dialog calls loginWithPhoneCode with the sessionId kept by
 * onSendCodeSuccess, or loginWithIdCard on the ID-card path. setVerifyInfo must run before
 * initView so that account, password and dialogData are present. The public result methods hide
 * the loading indicator and update the view, and verifyType, sessionId and countdownSeconds are
 * the state that clicks, input and results share.
 */
package proguard.com.com.eltator1.eltator;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hardy.boom.Boom;
import com.lkx.library.CodeEditView;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import proguard.com.com.ui.eltator.presenter.proguard.LoginErrorViewModel;
import proguard.com.com.tanwan6.LoadingHelper;

public class PhoneIdVerifyDialog extends AbsDialogFragmentViewController<LoginErrorViewModel> implements View.OnClickListener {

    public String account;
    public String password;

    public RelativeLayout tipsLayout;
    public RelativeLayout verifyContentLayout;
    public ImageView closeButton;
    public TextView contentText;
    public Button phoneVerifyButton;
    public Button idCardVerifyButton;

    public ImageView backButton;
    public TextView titleText;
    public TextView tipsText;
    public TextView sendCodeText;
    public CodeEditView codeEditView;

    public final String phoneVerifyType = "verify_phone";

    public final String idCardVerifyType = "verify_idcard";

    /**
     * Empty until a verification button is pressed; while it is empty, a completed code entry
     * sends no request.
     */
    public String verifyType = "";

    /**
     * Set from the send-code response and passed along with the phone code; the ID-card path does
     * not use it.
     */
    public String sessionId = "";

    public LoginInfoBean.Data.Dialog dialogData;
    /**
     * Seconds shown on the resend label. onTick displays and then decrements it, and onFinish or
     * the back button put it back to 60.
     */
    public int countdownSeconds = 60;
    public CountDownTimer countDownTimer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unless it is cancelled, the timer keeps ticking after the view is gone, and its
        // callbacks touch sendCodeText.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }

    @Override
    public LoginErrorViewModel provide() {
        return new LoginErrorViewModel(this);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_login_error_handle";
    }

    @Override
    public void initView(View view) {
        tipsLayout = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_rl_tips"));
        verifyContentLayout = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_rl_verify_content"));
        closeButton = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_close"));
        contentText = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_content"));
        phoneVerifyButton = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_btn_phone_verify"));
        idCardVerifyButton = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_btn_idcard_verify"));
        backButton = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_back"));
        titleText = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_title_verify"));
        tipsText = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_tips"));
        sendCodeText = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_send_code"));
        codeEditView = view.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_et_verify_code"));
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        phoneVerifyButton.setOnClickListener(this);
        idCardVerifyButton.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        if (null != dialogData) {
            contentText.setText(dialogData.getMessage());
            if (dialogData.isBindIdCard()) {
                idCardVerifyButton.setVisibility(View.VISIBLE);
            }
            if (dialogData.isBindPhone()) {
                phoneVerifyButton.setVisibility(View.VISIBLE);
            }
        }
        // Built here but only started by onSendCodeSuccess. It runs 60 × 1000 = 60,000 ms with one
        // tick per second, so the label counts 60s, 59s and so on from countdownSeconds; onFinish
        // restores the clickable yellow resend label.
        countDownTimer = new CountDownTimer(countdownSeconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeText.setText(countdownSeconds + "s");
                countdownSeconds--;
            }

            @Override
            public void onFinish() {
                countdownSeconds = 60;
                sendCodeText.setClickable(true);
                sendCodeText.setText("重发");
                sendCodeText.setTextColor(Color.parseColor("#efd200"));
            }
        };
        codeEditView.setOnInputEndCallBack(new CodeEditView.inputEndListener() {
            @Override
            public void afterTextChanged(String s) {
                // Fires once the entry holds at least six characters, and the request uses
                // codeEditView.getText() rather than s. Example: after the ID-card button is
                // pressed and six digits are typed, loginWithIdCard(account, password, code) runs
                // and the loading indicator appears.
                if (s.length() >= 6) {
                    if(verifyType.equals(phoneVerifyType)){
                        viewModel.loginWithPhoneCode(account, password, codeEditView.getText(), sessionId);
                        LoadingHelper.show(getActivity());
                    } else if(verifyType.equals(idCardVerifyType)){
                        viewModel.loginWithIdCard(account, password, codeEditView.getText());
                        LoadingHelper.show(getActivity());
                    }
                }
            }

            @Override
            public void input(String s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            dismiss();
        } else if (view == backButton) {
            // Back returns to the tips panel, clears the entry and stops the countdown, resetting
            // it to 60 so that the next send starts a full minute.
            tipsLayout.setVisibility(View.VISIBLE);
            verifyContentLayout.setVisibility(View.GONE);
            codeEditView.clearText();
            if (null != countDownTimer) {
                countDownTimer.cancel();
                countdownSeconds = 60;
            }
        } else if (view == phoneVerifyButton) {
            tipsLayout.setVisibility(View.GONE);
            verifyContentLayout.setVisibility(View.VISIBLE);
            titleText.setText("请填写手机短信验证码");
            // Dereferences dialogData, so setVerifyInfo must have supplied it before this button
            // is pressed.
            tipsText.setText("号码已发送至" + dialogData.getPhone());
            sendCodeText.setVisibility(View.VISIBLE);
            verifyType = phoneVerifyType;
            viewModel.sendVerifyCode(account);
            // The send label stays unclickable until the countdown finishes or showResendError
            // re-enables it, which blocks repeated sends while a request or countdown is running.
            sendCodeText.setClickable(false);
            LoadingHelper.show(getActivity());
        } else if (view == idCardVerifyButton) {
            tipsLayout.setVisibility(View.GONE);
            verifyContentLayout.setVisibility(View.VISIBLE);
            titleText.setText("实名验证");
            // No code is sent on this path; the six characters typed into codeEditView are passed
            // as the ID-card value.
            tipsText.setText("请输入身份证后6位进行验证");
            sendCodeText.setVisibility(View.GONE);
            verifyType = idCardVerifyType;
        } else if (view == sendCodeText) {
            viewModel.sendVerifyCode(account);
            sendCodeText.setClickable(false);
            LoadingHelper.show(getActivity());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Makes the window as wide as the tw_dp_330 dimension resource and as tall as its content,
        // and stops outside touches from closing it; this is skipped when there is no dialog
        // window yet.
        if (getDialog() != null && getDialog().getWindow() != null) {
            int widthId = TwUtils.addRInfo(getActivity(), "dimen", "tw_dp_330");
            int width = (int) getActivity().getResources().getDimension(widthId);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    public void setVerifyInfo(String account, String password, LoginInfoBean.Data.Dialog dialogData) {
        this.account = account;
        this.password = password;
        this.dialogData = dialogData;
    }

    /**
     * Every error hides the loading indicator and shows the code and message. Code 30060034 keeps
     * the dialog open, and any other code closes it.
     */
    public void onVerifyError(int code, String message) {
        LoadingHelper.dismiss();
        ToastUtils.toastShow(getActivity(), "错误码：["+code+", "+message+"]");
        if (code != 30060034) {
            dismiss();
        }
    }

    /**
     * Order matters here. The returned credentials are saved to storage, the shared session is
     * updated (gSessionObj must exist), a login event is reported, and the auto-login and
     * saved-password preferences are set to true. Only then does LoginManager.loginWithDetails
     * finish the login with source "1", before the dialog closes.
     */
    public void onLoginSuccess(LoginInfoBean loginReturn) {
        LoadingHelper.dismiss();
        LoginInfoUtils.addLoginInfoToSDCard(getActivity(), loginReturn.getData().getUname(), loginReturn.getData().getPwd(), true);
        TwBaseInfo.gSessionObj.setInfoBean(getActivity(), loginReturn);
        Boom.create("login").message(loginReturn.toLoginEvent()).endEvent();
        SPUtils.put(getActivity(), "isautologin", true);
        SPUtils.put(getActivity(), "savepsd", true);
        LoginManager.getInstance().loginWithDetails(getActivity(), loginReturn.getData().getUname(), loginReturn.getData().getPwd(), true, "1", loginReturn.getData().getCancelResetLogin(), loginReturn.getData().getCancelResetMsg(), loginReturn.getData().isFcm());
        dismiss();
    }

    public void onSendCodeSuccess(BaseDataV2 bean) {
        LoadingHelper.dismiss();
        ToastUtils.toastShow(getActivity(), bean.getErrorMessage());
        // Kept for the later loginWithPhoneCode call; the toast shows the response's message text
        // even on success.
        sessionId = bean.getSessionId();
        if (null != countDownTimer) {
            countDownTimer.start();
            sendCodeText.setTextColor(Color.parseColor("#999999"));
        }
    }

    public void showResendError(int code, String message) {
        LoadingHelper.dismiss();
        // Restores the same clickable yellow resend state that the timer's onFinish sets, so
        // another code can be requested.
        sendCodeText.setClickable(true);
        sendCodeText.setText("重发");
        sendCodeText.setTextColor(Color.parseColor("#efd200"));
        ToastUtils.toastShow(getActivity(), "错误码：["+code+", "+message+"]");
    }
}
