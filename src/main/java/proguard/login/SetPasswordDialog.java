/*
 * Lets a user set a new password: it is entered twice, checked, and sent to the server. Both
 * fields must be non-empty and equal after trimming. resetPassword then posts getpwd_mobile_reset
 * with the user name and session id read from the arguments. On success, the listener is
 * refreshed, the isautologin preference is set to false and the dialog closes. On failure, only
 * the server message is shown and the dialog stays open.
 */
package proguard.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomEditText;

import proguard.com.com.proguard.callback.Refreshable;

/**
 * 设置新密码弹窗
 */
public class SetPasswordDialog extends BaseDialogFragment implements View.OnClickListener {

    public TextView titleView;
    public CustomEditText passwordInput;
    public CustomEditText confirmInput;
    public Button submitButton;
    public String userName;
    public String sessionId;
    /**
     * Optional; refresh() is called only after a successful reset.
     */
    public Refreshable listener;
    public ImageView closeView;

    /**
     * Required so the system can recreate the fragment. It sets no arguments, so a dialog built
     * this way needs arguments holding "uname" and "phpsessid" before initView runs.
     */
    public SetPasswordDialog() {
    }

    /**
     * The user name and session id used by resetPassword travel in the arguments Bundle, which
     * initView() reads back, so a dialog that the system restores keeps them. The listener may be
     * null (a restored dialog has none).
     */
    public SetPasswordDialog(String userName, String sessionId, Refreshable listener) {
        Bundle args = new Bundle();
        args.putString("uname", userName);
        args.putString("phpsessid", sessionId);
        setArguments(args);
        this.listener = listener;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_set_psd";
    }

    @Override
    public void initView(View view) {
        // Read here rather than in the constructor, so that the values come back when the fragment
        // is recreated.
        userName = getArguments().getString("uname");
        sessionId = getArguments().getString("phpsessid");
        titleView = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        passwordInput = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_input_newpsd"));
        confirmInput = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_input_newpsd_again"));
        submitButton = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_set_psd"));
        submitButton.setOnClickListener(this);
        closeView = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeView.setOnClickListener(this);

        // Same channel rule as the other dialogs, except that the submit button gets the same blue
        // as well.
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68"))
            if (!ChannelControlManager.isEltator()) {
                titleView.setBackground(null);
                titleView.setBackgroundColor(0xFF3389EC);
                submitButton.setBackgroundColor(0xFF3389EC);
            }
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            // An empty field shows its own hint text as the error message, so the prompt matches
            // whatever the layout asks for.
            if (TextUtils.isEmpty(passwordInput.getText())) {
                Toast.makeText(getActivity(), passwordInput.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(confirmInput.getText())) {
                Toast.makeText(getActivity(), confirmInput.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            // Compared after trimming, so "abc " and "abc" count as equal. The trimmed value is
            // also what gets sent.
            if (!passwordInput.getText().toString().trim().equals(confirmInput.getText().toString().trim())) {
                Toast.makeText(getActivity(), "您两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
                return;
            }
            resetPassword();

        }

        // A separate if rather than an else. Each click matches at most one of the two views.
        if (v == closeView) {
            dismiss();
        }
    }

    private void resetPassword() {
        // Shows a progress dialog while the request runs. The session id comes from the arguments,
        // not from TwBaseInfo.
        TwHttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(true, getActivity())
                .addDo("getpwd_mobile_reset")
                .addParams("uname", userName)
                .addParams("newpwd", passwordInput.getText().toString().trim())
                .addParams("phpsessid", sessionId).build()
                .execute(new Callback<BaseData>(BaseData.class) {

                    @Override
                    public void onError(int code, String message) {
                        // The error only shows a toast. The fields keep their values, so the user
                        // can retry.
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseData data) {
                        Toast.makeText(getActivity(), "密码重置成功", Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.refresh();
                        }
                        // Turns auto-login off after the change, so the next login does not reuse
                        // the old stored credentials automatically.
                        SPUtils.put(mContext, "isautologin", false);
                        dismiss();
                    }
                });
    }
}
