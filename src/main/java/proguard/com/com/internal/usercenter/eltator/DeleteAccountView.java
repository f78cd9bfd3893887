/*
 * Collects the password and a deletion reason, plus an SMS code from VerifyCodeView when the
 * session has a bound phone. It then asks for confirmation before deleting the account through
 * DeleteAccountViewModel. With a bound phone the deletion is passed to VerifyCodeView as the
 * callback of its code check; without one it is sent at once. Success goes to the game's plugin
 * listener as deleteAccountSuccess; errors show as toasts.
 */
package proguard.com.com.internal.usercenter.eltator;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.eventlistener.TwPluginListener;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

import proguard.com.com.eltator1.viewmodel.DeleteAccountViewModel;
import proguard.com.com.sdk.ui.verify.VerifyCodeView;

/**
 * Account deletion: the password, an SMS code when a phone is bound, and a reason, then a
 * confirmation before the server deletes the account.
 */
public class DeleteAccountView extends AbsFragmentController<DeleteAccountViewModel> implements View.OnClickListener {

    public EditText passwordInput;
    public EditText reasonInput;
    public VerifyCodeView verifyCodeView;
    /**
     * Read once when the view is created, so a phone bound while the page is open is not seen.
     */
    public boolean phoneBound;

    @Override
    public DeleteAccountViewModel provide() {
        return new DeleteAccountViewModel(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_delete_account"), container, false);
        passwordInput = view.findViewById(id("eltator_et_password"));
        reasonInput = view.findViewById(id("eltator_et_reason"));
        verifyCodeView = view.findViewById(id("eltator_verify_code_view"));
        phoneBound = TwBaseInfo.gSessionObj.getBindPhone() == 1;
        // The code view is set up with the session's account name and type "3" even when it is
        // hidden.
        verifyCodeView.setAccount(TwBaseInfo.gSessionObj.getUname(), "3");
        verifyCodeView.setVisibility(phoneBound ? View.VISIBLE : View.GONE);
        view.findViewById(id("eltator_btn_delete")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // && binds tighter than ||, so the click is blocked when the password is empty, or when a
        // phone is bound and no code is typed. The reason is optional.
        if (TextUtils.isEmpty(passwordInput.getText()) || phoneBound && verifyCodeView.getCode().isEmpty()) {
            ToastUtils.toastShow(getActivity(), phoneBound ? "请输入密码和验证码" : "请输入密码");
            return;
        }
        final TwCommomDialog confirmDialog = new TwCommomDialog();
        confirmDialog.setContent("账号注销后将无法登录，且数据无法恢复，确认注销？")
                .setLeftBtnText("取消")
                .setRightBtnText("确认账号注销")
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmation closes before the code check or the request starts.
                        confirmDialog.dismiss();
                        if (phoneBound) {
                            // Deletion is handed to the code view's check as the Runnable to run
                            // once the code has been checked.
                            verifyCodeView.check(new Runnable() {
                                @Override
                                public void run() {
                                    deleteAccount();
                                }
                            });
                        } else {
                            deleteAccount();
                        }
                    }
                }).show(getActivity().getFragmentManager(), "deleteAccountConfirm");
    }

    private void deleteAccount() {
        // The code is sent in every case, also from the hidden view when no phone is bound, and
        // the reason may be empty.
        viewModel.deleteAccount(TwBaseInfo.gSessionObj.getUname(), passwordInput.getText().toString(),
                verifyCodeView.getCode(), reasonInput.getText().toString());
    }

    public void showError(int code, String msg) {
        // Errors show as one toast: the server code, then the message.
        ToastUtils.toastShow(getActivity(), "错误码：" + code + "  " + msg);
    }

    /**
     * The success dialog of the SDK's screens closes the user center; confirming it tells the game.
     */
    public void onAccountDeleted(BaseDataV2 data) {
        ((TwPluginListener) SDKPlugin.getInstance().getPluginListener()).deleteAccountSuccess(getActivity(), "账号注销成功", data);
    }
}
