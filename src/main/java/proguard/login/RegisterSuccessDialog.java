/*
 * Shows a new account's credentials after registration, with a countdown that closes the dialog on
 * its own. On close it starts the authentication notice and reports login and retention. The
 * static show keeps the activity in a static field and passes account, password, username and uid
 * through the fragment arguments, which initView reads back into fields. One Timer drives the
 * countdown; onDismiss cancels it, and the bind link and enter button cancel it before dismissing.
 * After the first layout the dialog may save a screenshot through ScreenshotUtils, depending on
 * the storage-permission check.
 */
package proguard.login;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.CheckNeedPermissionStateUtils;
import com.eltator.gamesdk.utils.ScreenshotUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterSuccessDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = "twRegisterSuccessDialog";

    public TextView titleText;
    public TextView accountHint;
    public TextView psdHint;
    public TextView bindPhoneLink;
    public Button enterGameButton;
    public TextView notifyText;
    public ImageView closeButton;

    public final Timer timer = new Timer();
    /**
     * Read and changed only inside runnables posted to enterGameButton, so every access happens on
     * the UI thread.
     */
    public int countdown = 3;

    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_PSD = "psd";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_UID = "uid";

    /**
     * Static so that the static show and onDismiss share it: it is set before the fragment exists,
     * and it is cleared in onDismiss after prepareAuthentication has used it.
     */
    public static Activity activity;

    public String account;
    public String psd;
    public String username;
    public String uid;

    public static void show(Activity activity, String account,
                            String psd, String username, String uid) {
        // Must be set before the dialog is added, because onDismiss hands this activity to
        // AuthenticationNoticeDialog.
        RegisterSuccessDialog.activity = activity;
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACCOUNT, account);
        bundle.putString(KEY_PSD, psd);
        bundle.putString(KEY_USERNAME, username);
        bundle.putString(KEY_UID, uid);
        BaseDialogFragment registerSuccessDialog = new RegisterSuccessDialog();
        registerSuccessDialog.setArguments(bundle);
        FragmentTransaction fragmentTransaction = activity.getFragmentManager()
                .beginTransaction();
        fragmentTransaction.add(registerSuccessDialog, TAG);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, at the cost of the add being dropped if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public RegisterSuccessDialog() {
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_register_quick";
    }

    @Override
    public void initView(View view) {

        // The values come from the arguments rather than from fields set by show, so a fragment
        // that the system rebuilds still has them.
        account = getArguments().getString(KEY_ACCOUNT);
        psd = getArguments().getString(KEY_PSD);
        username = getArguments().getString(KEY_USERNAME);
        uid = getArguments().getString(KEY_UID);

        notifyText = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_regqucik_notify"));

        bindPhoneLink = view.findViewById(TwUtils.addRInfo("id", "eltator_bindphone_afterregsuc"));
        bindPhoneLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        bindPhoneLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops further ticks before BindPhoneDialog takes over, so the countdown cannot
                // post another dismiss.
                if (timer != null) {
                    timer.cancel();
                }
                BindPhoneDialog bindPhoneDialog = new BindPhoneDialog();
                bindPhoneDialog.show(getFragmentManager(), "twBindingPhoneDialog");
                dismissAllowingStateLoss();
            }
        });

        enterGameButton = view.findViewById(TwUtils.addRInfo("id", "eltator_btn_entergame_afterregsuc"));
        enterGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timer != null) {
                    timer.cancel();
                }
                dismissAllowingStateLoss();
            }
        });
        // Counts down once a second on the enter button and closes the dialog when it runs out
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The label, the decrement and the check run on the UI thread, so the close comes
                // on the tick after the label shows 0, about four seconds after opening.
                enterGameButton.post(new Runnable() {
                    @Override
                    public void run() {
                        if (countdown < 0) {
                            countdown = 3;
                            dismissAllowingStateLoss();
                            return;
                        }
                        enterGameButton.setText("进入游戏(" + countdown + ")");
                        countdown--;
                    }
                });
            }
        }, 0, 1000);

        accountHint = view.findViewById(TwUtils.addRInfo("id", "eltator_account_hint"));
        accountHint.setText(account);
        psdHint = view.findViewById(TwUtils.addRInfo("id", "eltator_psd_hint"));
        psdHint.setText(psd);
        closeButton = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeButton.setOnClickListener(this);

        // Once laid out, saves a screenshot of the account details if storage access is available
        closeButton.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The screenshot is taken only when the check returns false; any exception
                        // is printed and the dialog stays open.
                        if (!CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(
                                getActivity())) {
                            try {
                                ScreenshotUtils.copytocustompicturelib(getActivity());
                                ToastUtils.toastShow(
                                        getActivity(), "截图已存至相册");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Removed after the first call, so the screenshot and toast happen once
                        // rather than on every layout pass.
                        closeButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
        );


        titleText = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));


        // Non-Eltator builds drop the title's layout background for a flat blue and paint the
        // enter button the same color.
        if (!TwConnectSDK.isEltator()) {
            titleText.setBackground(null);
            titleText.setBackgroundColor(0xff3389ec);
            enterGameButton.setBackgroundColor(0xff3389ec);
        }
        // The notify text is hidden exactly when the check returns true, the case in which no
        // screenshot is taken. INVISIBLE keeps its layout space.
        if (CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(
                getActivity())) {
            notifyText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (timer != null) {
            timer.cancel();
        }
        // The flag is reset and authentication prepared before activity is nulled on the next
        // line; reversing the order would pass null.
        AuthenticationNoticeDialog.sDismissed = false;
        AuthenticationNoticeDialog.prepareAuthentication(activity);
        activity = null;
        // Reports use the SDK's current user when one exists, with the user ID turned into a
        // string by concatenation. Otherwise they fall back to the username and uid from the
        // arguments.
        if (TWSDK.getInstance().getUser() != null) {
            LogReportUtils.getDefault().onLoginResult(
                    TWSDK.getInstance().getUser().getUsername(),
                    TWSDK.getInstance().getUser().getUserID() + "");
            LogReportUtils.getDefault().onRetainedReport(
                    TWSDK.getInstance().getUser().getUsername(),
                    TWSDK.getInstance().getUser().getUserID() + "");
        } else {
            LogReportUtils.getDefault().onLoginResult(
                    username, uid);
            LogReportUtils.getDefault().onRetainedReport(
                    username, uid);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() == null || getDialog().getWindow() == null) {

        } else {
            // Size follows the shorter screen side: landscape 1920×1080 uses the height and gives
            // 864×756 px, and portrait 1080×1920 gives the same.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout(
                        (int) (dm.heightPixels * 0.80), (int) (dm.heightPixels * 0.70));
            } else {
                getDialog().getWindow().setLayout(
                        (int) (dm.widthPixels * 0.80), (int) (dm.widthPixels * 0.70));
            }
        }
        // Taps outside the window do not close it, so the buttons and the countdown remain the
        // ways it closes.
        getDialog().setCanceledOnTouchOutside(false);
    }
}
