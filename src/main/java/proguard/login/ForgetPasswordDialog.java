/*
 * Resets a forgotten password in two server steps before handing over to SetPasswordDialog. The
 * code button sends the account and phone to getpwd_mobile_code and keeps the returned session id.
 * The bind button sends the account, phone, code and that session id to getpwd_mobile_check. When
 * the check passes, SetPasswordDialog opens and, on refresh, dismisses this dialog. Each step
 * first requires the fields it sends to be non-empty, and on failure the server's message is shown
 * as a toast.
 */
package proguard.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.CommentHttpResult;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import com.eltator.gamesdk.widget.CustomEditText;

import proguard.com.com.proguard.callback.Refreshable;

public class ForgetPasswordDialog extends BaseDialogFragment implements View.OnClickListener {

    private CustomEditText accountInput;
    private CustomEditText phoneInput;
    private CustomEditText codeInput;
    private CountDownTimerButton codeButton;
    private Button bindButton;
    private ImageView closeView;
    private TextView titleView;
    /**
     * Filled only by a successful code request; checkVerifyCode sends it as phpsessid and
     * SetPasswordDialog receives it, so a check made before any code was sent carries it unset.
     */
    private String sessionId;

    private void showSetPasswordDialog() {
        // The account passed on is the trimmed input, and when SetPasswordDialog calls refresh
        // this dialog closes as well.
        new SetPasswordDialog(accountInput.getText().toString().trim(), sessionId, new Refreshable() {
            @Override
            public void refresh() {
                dismiss();
            }
        }).show(getFragmentManager(), "twSetPsdDialog");
    }

    private void requestVerifyCode(String account, String phone) {
        TwHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("getpwd_mobile_code")
                .addParams("uname", account)
                .addParams("phone", phone)
                .isShowprogressDia(true, mContext, "正在获取验证码...")
                .build()
                .execute(new Callback<CommentHttpResult>(CommentHttpResult.class) {
                    @Override
                    public void onError(int code, String msg) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(CommentHttpResult commentHttpResult) {
                        Toast.makeText(getActivity(), "验证码发送成功", Toast.LENGTH_SHORT).show();
                        // The countdown starts only after the server accepts the request, so a
                        // failed request does not start it.
                        codeButton.startCountDown();
                        // Replaces any earlier id, so the check that follows uses the id from the
                        // latest successful request.
                        sessionId = commentHttpResult.getSessionid();
                    }
                });
    }

    private void checkVerifyCode() {
        // Reported before the request is sent, whatever its result.
        LogReportUtils.getDefault().onIntervalReport("120");
        TwHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("getpwd_mobile_check")
                .addParams("uname", accountInput.getText().toString().trim())
                .addParams("code", codeInput.getText().toString().trim())
                .addParams("phone", phoneInput.getText().toString().trim())
                .addParams("phpsessid", sessionId)
                .isShowprogressDia(true, mContext)
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    public void onError(int code, String msg) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseData baseData) {
                        showSetPasswordDialog();
                    }
                });
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_forget_psd";
    }

    @Override
    public void initView(View rootView) {
        accountInput = (CustomEditText) rootView.findViewById(TwUtils.addRInfo("id", "eltator_input_account"));
        phoneInput = (CustomEditText) rootView.findViewById(TwUtils.addRInfo("id", "eltator_input_phone"));
        codeInput = (CustomEditText) rootView.findViewById(TwUtils.addRInfo("id", "eltator_et_input_code"));
        codeButton = (CountDownTimerButton) rootView.findViewById(TwUtils.addRInfo("id", "eltator_btn_get_code"));
        codeButton.setOnClickListener(this);
        bindButton = (Button) rootView.findViewById(TwUtils.addRInfo("id", "eltator_btn_bind_phone"));
        bindButton.setOnClickListener(this);
        closeView = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeView.setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        // When the channel id is neither "1" nor "68" and ChannelControlManager.isEltator() is
        // false, the drawable background is dropped and the title and bind button get a flat,
        // opaque 0xff3389ec fill.
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            titleView.setBackground(null);
            titleView.setBackgroundColor(0xff3389ec);
            bindButton.setBackgroundColor(0xff3389ec);
        }
        // Back presses and outside taps no longer close it; only the close icon or the
        // SetPasswordDialog callback does.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // The three checks are separate ifs, but a click comes from a single view, so at most one
        // branch runs.
        if (codeButton == v) {
            if (TextUtils.isEmpty(accountInput.getText())) {
                Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(phoneInput.getText())) {
                Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            requestVerifyCode(accountInput.getText().toString().trim(), phoneInput.getText().toString().trim());
        }
        if (bindButton == v) {
            if (TextUtils.isEmpty(accountInput.getText())) {
                Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(phoneInput.getText())) {
                Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            // Confirming also needs the code field, which the code request does not.
            if (TextUtils.isEmpty(codeInput.getText())) {
                Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            checkVerifyCode();
        }
        if (v == closeView){
            dismiss();
        }
    }
}
