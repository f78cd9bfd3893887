/*
 * Shows a form that upgrades the signed-in session's account using a user name, password and SMS
 * code, talking to the server through TwHttpUtils. Control starts in onClick: the code button
 * posts to "getup_mobile_code", and the upgrade button validates the three fields, then posts to
 * "accountUp". Both requests send the session id and uid from TwBaseInfo.gSessionObj, so a session
 * must exist before the dialog is shown. A reply from the code request may instead open
 * AccountUpgradeHintDialog, and the upgrade reply closes this dialog and posts an
 * AccountUpgradeEvent on the default EventBus.
 */
package proguard.login;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.AccountUpgradeEvent;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.MobileVerCode;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import de.greenrobot.event.EventBus;

/**
 * Fields are bound in initView, so they are null until the base class has inflated the layout and
 * called it.
 */
public class AccountUpgradeDialog extends BaseDialogFragment implements View.OnClickListener {

    public TextView titleView;
    public ImageView closeButton;
    // 账号输入
    public EditText accountInput;
    // 密码输入
    public EditText passwordInput;
    // 验证码输入
    public EditText codeInput;
    // 显示隐藏密码按钮
    public CheckBox hidePasswordCheckBox;
    // 验证码倒计时按钮
    public CountDownTimerButton codeButton;
    // 账号升级按钮
    public Button upgradeButton;


    @Override
    public String getLayoutId() {
        return "eltator_dialog_account_upgrade";
    }

    /**
     * Looks up each view by a resource name resolved at runtime through TwUtils.addRInfo rather
     * than through generated R ids.
     */
    @Override
    public void initView(View view) {
        titleView = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        closeButton = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeButton.setOnClickListener(this);
        accountInput = (EditText) view.findViewById(TwUtils.addRInfo("id", "eltator_account_input_account"));
        passwordInput = (EditText) view.findViewById(TwUtils.addRInfo("id", "eltator_et_ungraccount_password"));
        codeInput = (EditText) view.findViewById(TwUtils.addRInfo("id", "eltator_verificationcode_input"));
        codeButton = (CountDownTimerButton) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_getverificationcode"));
        codeButton.setOnClickListener(this);
        upgradeButton = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_upgrade_account"));
        upgradeButton.setOnClickListener(this);

        hidePasswordCheckBox = (CheckBox) view.findViewById(TwUtils.addRInfo("id", "eltator_cb_upgrade_hide_show"));
        hidePasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked shows the password as plain text, unchecked masks it.
                if (isChecked) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());// 显示
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());// 隐藏
                }
                //切换后将EditText光标置于末尾
                passwordInput.setSelection(passwordInput.length());
            }
        });
        //非默认渠道时更换标题栏和按钮配色
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            // This recolor runs only when the channel id is neither "1" nor "68" and the
            // ChannelControlManager check is false; otherwise the layout's own styling stays.
            titleView.setBackground(null);
            titleView.setBackgroundColor(0xff3389ec);
            upgradeButton.setBackgroundColor(0xff3389ec);
        }
        // With cancel turned off, back and outside taps do nothing, so the only ways out are the
        // close button and the upgrade reply.
        setCancelable(false);
        // Passes this dialog's report code to the base class's inflate-finished report.
        addViewInflateFinishReport(view, new String[]{"230"});
    }

    @Override
    public void onClick(View view) {
        if (view == upgradeButton) {
            // Checks run in the order account, password, code; the first empty field shows its
            // toast and stops, so only one message appears per click.
            if (TextUtils.isEmpty(accountInput.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入账号");
                return;
            }
            if (TextUtils.isEmpty(passwordInput.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入密码");
                return;
            }
            if (TextUtils.isEmpty(codeInput.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入手机验证码");
                return;
            }
            // The interval report is sent before the double-click guard inside upgradeAccount, so
            // a rejected fast repeat is still reported.
            LogReportUtils.getDefault().onIntervalReport("250");
            upgradeAccount(accountInput.getText().toString().trim(), passwordInput.getText().toString().trim(), codeInput.getText().toString().trim());
        } else if (view == codeButton) {
            //发送验证码
            LogReportUtils.getDefault().onIntervalReport("240");
            // Clicks within 300 ms of the last one are dropped, so one tap cannot start two code
            // requests; the report above still fires for them.
            if (Util.isFastDoubleClick(300L)) {
                return;
            }
            // The code request carries the typed name and password as well, so the server gets
            // them before the upgrade itself.
            sendMobileCode(accountInput.getText().toString().trim(), passwordInput.getText().toString().trim());
        } else if (closeButton == view) {
            dismiss();
        }
    }

    /**
     * 发送验证码
     */
    private void sendMobileCode(String userName, String password) {
        // A progress dialog with the given text is shown while the request runs; "log" is sent
        // with the fixed value "14".
        TwHttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(true, mContext, "正在获取验证码")
                .addDo("getup_mobile_code")
                .addParams("log", "14")
                .addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid())
                .addParams("uid", TwBaseInfo.gSessionObj.getUid())
                .addParams("uname", userName)
                .addParams("pwd", password)
                .build()
                .execute(new Callback<MobileVerCode>(MobileVerCode.class) {
                    @Override
                    public void onNext(MobileVerCode result) {
                        // The reply code picks one of three outcomes: -16 opens the hint dialog
                        // over this one, 1 confirms the send, and any other code shows the
                        // server's message.
                        if (result.getCode() == -16) {
                            // No setType call is made here, so the hint dialog keeps its default
                            // type TYPE_FIRST.
                            AccountUpgradeHintDialog accountUpgradeHintDialog = new AccountUpgradeHintDialog();
                            accountUpgradeHintDialog.show(getFragmentManager(), "twAccountUpgradeHintDialog");
                        } else if (result.getCode() == 1) {
                            ToastUtils.toastShow(mContext, "验证码已成功发送");
                            // The countdown starts only after the server confirms, so a failed
                            // send leaves the button ready to press again.
                            codeButton.startCountDown();
                        } else {
                            ToastUtils.toastShow(mContext, result.getMsg());
                        }
                    }

                    @Override
                    public void onError(int errDo, String msg) {
                        ToastUtils.toastShow(getActivity(), msg);
                    }
                });
    }

    /**
     * 账号升级
     */
    private void upgradeAccount(String username, String password, String mobileCode) {
        // Same 300 ms guard as the code button, applied here so the upgrade request is not sent
        // twice for one double tap.
        if (Util.isFastDoubleClick(300L)) {
            return;
        }
        // Sends the trimmed field values with "type" fixed at "2".
        TwHttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(true, mContext, "正在升级账号")
                .addDo("accountUp")
                .addParams("type", "2")
                .addParams("uname", username)
                .addParams("pwd", password)
                .addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid())
                .addParams("code", mobileCode)
                .addParams("uid", TwBaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    public void onError(int errDo, String msg) {
                        ToastUtils.toastShow(mContext, msg);
                    }

                    @Override
                    public void onNext(BaseData data) {
                        // Dismisses before posting, so subscribers of AccountUpgradeEvent see this
                        // dialog already closing.
                        dismiss();
                        EventBus.getDefault().post(new AccountUpgradeEvent());
                    }
                });
    }
}
