/*
 * Post-registration dialog that shows the new account and password, cannot be cancelled, and
 * closes after a 3-second countdown or a tap on the OK button. show() packs the credentials into
 * the fragment arguments and adds the dialog under DIALOG_TAG, and initView reads them back.
 * Depending on CheckNeedPermissionStateUtils, it either hides the tips text or saves a screenshot
 * once the first layout is done. On destroy it reports login and retention for the SDK's current
 * user, falling back to the account and uid from the arguments.
 */
package proguard.com.com.tanwan1.eltator;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.CheckNeedPermissionStateUtils;
import com.eltator.gamesdk.utils.ScreenshotUtils;
import com.eltator.gamesdk.utils.TwUtils;

public class RegisterSuccessDialog extends AbsDialogFragmentViewController implements View.OnClickListener {

    public static final String DIALOG_TAG = "twRegisterSuccessDialog";
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_UID = "uid";
    public Button okButton;
    public TextView tipsText;
    public TextView accountText;
    public TextView passwordText;

    public String account;
    public String uid;

    public CountDownTimer countDownTimer;

    /**
     * Each call creates a new instance and adds it under DIALOG_TAG; commitAllowingStateLoss lets
     * the add go through even after the Activity has saved its state.
     */
    public static void show(Activity activity, String account, String password, String userName, String uid) {
        Bundle args = new Bundle();
        args.putString(KEY_ACCOUNT, account);
        args.putString(KEY_PASSWORD, password);
        args.putString(KEY_USERNAME, userName);
        args.putString(KEY_UID, uid);
        RegisterSuccessDialog dialog = new RegisterSuccessDialog();
        dialog.setArguments(args);
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.add(dialog, DIALOG_TAG);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public AbsViewModel provide() {
        // No view model is used, so the base class receives null.
        return null;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_register_success";
    }

    @Override
    public void initView(View view) {
        tipsText = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_tips"));
        accountText = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_account"));
        passwordText = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_password"));
        okButton = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_ok"));
        okButton.setOnClickListener(this);
        setCancelable(false);
        // The arguments come from show(); account and uid are kept in fields for the fallback
        // report in onDestroy.
        account = getArguments().getString(KEY_ACCOUNT);
        uid = getArguments().getString(KEY_UID);
        String pwd = getArguments().getString(KEY_PASSWORD);
        accountText.setText(Html.fromHtml("账号：" + "<font color='#FFA201'>" + account + "</font>"));
        passwordText.setText(Html.fromHtml("密码：" + "<font color='#FFA201'>" + pwd + "</font>"));
        startCountdown();

        // When the check returns true, the tips text is hidden and no screenshot is taken.
        // Otherwise the screenshot waits for the first global layout, so the dialog is laid out
        // first.
        if (CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(getActivity())) {
            tipsText.setVisibility(View.INVISIBLE);
        } else {
            tipsText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try{
                        ScreenshotUtils.copytocustompicturelib(getActivity());
                        ToastUtils.toastShow(getActivity(), "截图已存至相册");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Removing itself after the first call limits the save to one attempt, even
                    // when it throws; a failure only skips the toast.
                    tipsText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

    }

    private void startCountdown() {
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division of the remaining time: a first tick near 3000 ms shows 3s, or
                // 2s if a few milliseconds have already passed.
                int seconds = (int) (millisUntilFinished / 1000);
                okButton.setText("进入游戏（" + seconds + "s）");
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that onFinish cannot call dismiss on a destroyed fragment.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        // Both reports use the same identity: the SDK user when one is set, with its numeric ID
        // turned into text, and otherwise the registered account and uid.
        if (null != TWSDK.getInstance().getUser()) {
            LogReportUtils.getDefault().onLoginResult(TWSDK.getInstance().getUser().getUsername(),
                    TWSDK.getInstance().getUser().getUserID() + "");
            LogReportUtils.getDefault().onRetainedReport(TWSDK.getInstance().getUser().getUsername(),
                    TWSDK.getInstance().getUser().getUserID() + "");
        } else {
            LogReportUtils.getDefault().onLoginResult(account, uid);
            LogReportUtils.getDefault().onRetainedReport(account, uid);
        }
    }
}
