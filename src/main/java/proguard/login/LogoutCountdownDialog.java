/*
 * Shows a blocking notice that counts down from 3 seconds, then logs the user out and closes. A
 * java.util.Timer ticks once per second off the UI thread and posts label updates and the final
 * logout back through the label's view. Tapping the label logs out at once. Both paths call the
 * optional Dismissable, then the plugin's onLogout, then dismissAllowingStateLoss, which closes
 * even after state has been saved. setMessage and setLogoutListener must be called before the view
 * is built for the message to appear.
 */
package proguard.login;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.Timer;
import java.util.TimerTask;

import proguard.com.com.proguard.callback.Dismissable;

public class LogoutCountdownDialog extends BaseDialogFragment {

    public TextView notifyText;
    public TextView backLoginText;
    public int countdown = 3;
    /**
     * Created with the dialog; once cancelled by a tick, a click or onDestroyView it cannot
     * schedule again.
     */
    public Timer timer = new Timer();
    public Dismissable logoutListener;
    public String message;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLogoutListener(Dismissable logoutListener) {
        this.logoutListener = logoutListener;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_logout_afterupdataaccount";
    }

    @Override
    public void initView(View view) {
        backLoginText = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_back_login"));
        notifyText = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_back_login_notify"));
        // Sets the first label before the timer starts so the text is right before the first tick
        // lands.
        backLoginText.setText("返回登录(" + countdown + "s)");
        try {
            // Delay 0 and period 1000 ms: the first tick fires at once. Each tick counts down on
            // the timer thread, which alone reads countdown from here on, and posts the label
            // update to the UI thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // 倒计时
                    final int shown = countdown--;
                    backLoginText.post(new Runnable() {
                        @Override
                        public void run() {
                            backLoginText.setText("返回登录" + "(" + shown + "s)");
                        }
                    });
                    // With a start of 3, the label shows 3s, 2s, 1s and 0s; the tick that shows 0s
                    // takes countdown below zero and logout runs.
                    if (countdown < 0) {
                        // 倒计时结束，退出登录
                        countdown = 3;
                        // Cancelling stops later ticks, so logout is posted only once from this
                        // path.
                        timer.cancel();
                        backLoginText.post(new Runnable() {
                            @Override
                            public void run() {
                                // The listener is optional; when null, logout still goes to the
                                // plugin's result listener.
                                if (logoutListener != null) {
                                    logoutListener.dismiss();
                                }
                                SDKPlugin.getInstance().getPluginResultListener().onLogout();
                                LogoutCountdownDialog.this.dismissAllowingStateLoss();
                            }
                        });
                    }
                }
            }, 0, 1000);
        } catch (Exception e) {
            // Timer.schedule throws if the timer was already cancelled; the dialog then closes
            // without logging out.
            e.printStackTrace();
            LogoutCountdownDialog.this.dismissAllowingStateLoss();
        }
        setCancelable(false);
        // An empty or unset message keeps the layout's default notice text.
        if (!TextUtils.isEmpty(message)) {
            notifyText.setText(message);
        }
        backLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the timed path: listener, plugin logout, dismiss; the timer is
                // then cancelled so no later tick logs out a second time.
                if (logoutListener != null) {
                    logoutListener.dismiss();
                }
                SDKPlugin.getInstance().getPluginResultListener().onLogout();
                LogoutCountdownDialog.this.dismissAllowingStateLoss();
                if (timer != null) {
                    timer.cancel();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Stops the timer when the view goes away so ticks do not post to a detached label.
        super.onDestroyView();
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            //屏幕尺寸、旋转时自适应大小
            if (dm.widthPixels > dm.heightPixels) {
                Window window = getDialog().getWindow();
                double longSide = dm.widthPixels;
                window.setLayout((int) (0.45 * longSide), (int) (longSide * 0.35));
            } else {
                Window window = getDialog().getWindow();
                double longSide = dm.heightPixels;
                window.setLayout((int) (0.45 * longSide), (int) (longSide * 0.35));
            }
        }
    }
}
