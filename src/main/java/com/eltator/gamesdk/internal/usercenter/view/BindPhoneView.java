/*
 * Inflates the bind-phone layout, found by name through TwUtils.addRInfo, and sends clicks on its
 * get-code and bind buttons to onClick. Sending a code goes through viewModel.sendPhoneVerifyCode,
 * and onVerifyCodeSent starts the button's countdown. Binding checks the code with
 * checkPhoneVerifyCode; onVerifyCodeChecked then calls bindPhone, and onPhoneBound tells the
 * listener. The type given to setType goes with both the sending and the checking of the code.
 */
package com.eltator.gamesdk.internal.usercenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;

import proguard.com.com.eltator1.viewmodel.BindPhoneViewModel;

/**
 * The phone-binding form: the number, the SMS code sent to it for the code type set by setType,
 * and the bind button; the code is checked before the phone is bound.
 */
public class BindPhoneView extends FrameLayout implements View.OnClickListener {

    public interface OnBindPhoneSuccessListener {
        void onBindPhoneSuccess();
    }

    /**
     * The view model is built with this view in the field's initializer, before the constructor
     * body has found the inputs.
     */
    public BindPhoneViewModel viewModel = new BindPhoneViewModel(this);
    public EditText phoneInput;
    public EditText codeInput;
    public CountDownTimerButton getCodeButton;
    public View bindButton;
    /**
     * Null until setType is called, and passed as it stands to both code requests.
     */
    public String type;
    public OnBindPhoneSuccessListener listener;

    public BindPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with this FrameLayout as its parent, so its views become children
        // here.
        LayoutInflater.from(context).inflate(TwUtils.addRInfo(context, "layout", "eltator_view_bind_phone"), this);
        phoneInput = findViewById(TwUtils.addRInfo(context, "id", "eltator_et_phone"));
        codeInput = findViewById(TwUtils.addRInfo(context, "id", "eltator_et_code"));
        getCodeButton = findViewById(TwUtils.addRInfo(context, "id", "eltator_btn_get_code"));
        bindButton = findViewById(TwUtils.addRInfo(context, "id", "eltator_btn_bind_phone"));
        getCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOnBindPhoneSuccessListener(OnBindPhoneSuccessListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        String phone = phoneInput.getText().toString().trim();
        // The number is checked first for both buttons, so a bad number blocks sending a code as
        // well as binding.
        if (!TwUtils.isMobileNumber(phone)) {
            ToastUtils.toastShow(getContext(), "请输入正确的手机号");
        } else if (v == getCodeButton) {
            viewModel.sendPhoneVerifyCode(TwBaseInfo.gSessionObj.getUname(), phone, type);
        } else if (codeInput.getText().length() == 0) {
            ToastUtils.toastShow(getContext(), "请输入验证码");
        } else {
            // The arguments go in the order code, type, phone, unlike the send call's uname,
            // phone, type.
            viewModel.checkPhoneVerifyCode(codeInput.getText().toString().trim(), type, phone);
        }
    }

    public void showError(int code, String msg) {
        ToastUtils.toastShow(getContext(), "错误码：" + code + "  " + msg);
    }

    public void onVerifyCodeSent(BaseDataV2 data) {
        ToastUtils.toastShow(getContext(), "验证码已发送");
        getCodeButton.startCountDown();
    }

    public void onVerifyCodeChecked(BaseDataV2 data) {
        // The inputs are read again now, so what gets bound is whatever the fields hold when the
        // check succeeds.
        viewModel.bindPhone(phoneInput.getText().toString().trim(), codeInput.getText().toString().trim());
    }

    public void onPhoneBound(BaseDataV2 data) {
        ToastUtils.toastShow(getContext(), "手机绑定成功");
        // The listener is optional; without one, a successful bind only shows the toast.
        if (listener != null) {
            listener.onBindPhoneSuccess();
        }
    }
}
