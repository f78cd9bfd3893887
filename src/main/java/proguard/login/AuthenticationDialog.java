/*
 * Runs the real-name check in a dialog. The typed name and ID number are checked on the device,
 * then posted to the server with the account; when the server accepts them, the view model is
 * asked for the anti-addiction state with the session id. onFcmResult closes an attempt: it takes
 * down the loading indicator, stores the state in the global session on a pass, and tells the
 * listener. The account comes from the arguments newInstance writes, or else from the session's
 * user name.
 */
package proguard.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.http.V2Callback;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.FcmBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

import proguard.com.com.tanwan6.LoadingHelper;
import proguard.com.com.ui.eltator.presenter.FcmViewModel;

/**
 * The real-name check: the player's name and ID number go to the server, which checks them; then
 * FcmViewModel has the account's anti-addiction state confirmed with its session's token. Empty fields
 * and a number of the wrong form are refused here, before any request. Unless "unlock" is set the
 * dialog has no close button: the player has to pass it.
 */
public class AuthenticationDialog extends AbsDialogFragmentViewController<FcmViewModel> implements View.OnClickListener {

    private static final String ACCOUNT_KEY = "account";
    private static final String UNLOCK_KEY = "unlock";

    /**
     * Read only once, in initView, so a setReportId call made after the view exists changes
     * nothing.
     */
    private String reportId;
    /**
     * May be null; each call on it is null-checked.
     */
    private AuthenticationListener listener;
    private EditText nameInput, idCardInput;
    private View submitButton, closeButton;

    public interface AuthenticationListener {
        void onCancel();

        void onFailure();

        void onSuccess();
    }

    /**
     * Stores the account and unlock flag as fragment arguments, so they survive the fragment being
     * rebuilt.
     */
    public static AuthenticationDialog newInstance(String account, boolean unlock) {
        AuthenticationDialog dialog = new AuthenticationDialog();
        Bundle bundle = new Bundle();
        bundle.putString(ACCOUNT_KEY, account);
        bundle.putBoolean(UNLOCK_KEY, unlock);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setListener(AuthenticationListener listener) {
        this.listener = listener;
    }

    @Override
    public FcmViewModel provide() {
        return new FcmViewModel(this);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_authentication";
    }

    @Override
    public void initView(View view) {
        // Back presses and outside taps don't close it; only the close button, when it is shown,
        // or a pass does.
        setCancelable(false);
        nameInput = (EditText) view.findViewById(TwUtils.addRInfo("id", "eltator_et_realname"));
        idCardInput = (EditText) view.findViewById(TwUtils.addRInfo("id", "eltator_et_idcard"));
        submitButton = view.findViewById(TwUtils.addRInfo("id", "eltator_btn_authenticate_submit"));
        closeButton = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        submitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // getBoolean defaults to true, so the close button stays visible when there are no
        // arguments or no flag; only an explicit false hides it.
        if (getArguments() != null && !getArguments().getBoolean(UNLOCK_KEY, true)) {
            closeButton.setVisibility(View.GONE);
        }
        if (reportId != null) {
            addViewInflateFinishReport(view, reportId);
        }
    }

    @Override
    public void onClick(View v) {
        // Closing dismisses first and then reports onCancel; any other click is treated as a
        // submit.
        if (v == closeButton) {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onCancel();
            }
            return;
        }
        String name = nameInput.getText().toString().trim();
        // Upper-casing lets a lowercase check character pass: '12345678901234567x' becomes
        // '12345678901234567X' and matches.
        String idCard = idCardInput.getText().toString().trim().toUpperCase();
        // The checks run in order and stop at the first failure, each with its own toast. Only a
        // non-empty name and an 18-character number made of 17 digits plus a digit or X reach
        // submit.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.toastShow(mContext, "请输入真实姓名");
        } else if (TextUtils.isEmpty(idCard)) {
            ToastUtils.toastShow(mContext, "请输入身份证号码");
        } else if (!idCard.matches("\\d{17}[\\dX]")) {
            ToastUtils.toastShow(mContext, "身份证号码格式不正确");
        } else {
            submit(name, idCard);
        }
    }

    private void submit(String name, String idCard) {
        // Read once and captured, so the second request uses the same account as the first.
        final String account = account();
        setLoadingIndicator(true);
        TwHttpUtils.getInstance().postV2("real_name_auth").addParams("uname", account, "truename", name, "idcard", idCard)
                .build().execute(new V2Callback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    public void onSuccess(BaseDataV2 bean) {
                        // A reply is dropped once isDestroyed reports true.
                        if (!isDestroyed()) {
                            viewModel.requestFcm(TwBaseInfo.gSessionObj.getSessionid(), account);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (!isDestroyed()) {
                            // A refused check takes the failure path with the server's message and
                            // no bean.
                            onFcmResult(null, msg);
                        }
                    }
                });
    }

    private String account() {
        String account = getArguments() == null ? null : getArguments().getString(ACCOUNT_KEY);
        // TextUtils.isEmpty covers both a missing and an empty argument, so either one falls back
        // to the global session's user name.
        return TextUtils.isEmpty(account) ? TwBaseInfo.gSessionObj.getUname() : account;
    }

    public void setLoadingIndicator(boolean active) {
        if (active) {
            LoadingHelper.show(mContext, "认证中...", false);
        } else {
            LoadingHelper.dismiss();
        }
    }

    /**
     * The server's answer: an empty message is a pass.
     */
    public void onFcmResult(FcmBean bean, String message) {
        setLoadingIndicator(false);
        // Any non-empty message counts as a failure: it is toasted, the listener is told, and the
        // dialog stays open for another try.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.toastShow(mContext, message);
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        // The returned value is stored as a string in the session before the listener runs, so
        // onSuccess already sees the new state.
        TwBaseInfo.gSessionObj.setFcm(String.valueOf(bean.getData().getFcm()));
        ToastUtils.toastShow(mContext, "实名认证成功");
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
