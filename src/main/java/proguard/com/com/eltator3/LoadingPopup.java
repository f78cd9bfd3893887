/*
 * Shows a full-screen transparent popup with a logging-in message for the stored account name and
 * a button to switch account, and closes it after a short countdown. show() displays the popup and
 * starts a Timer that posts a message to a main-thread Handler every second. The handler counts
 * remainingMillis down. Once the value drops below zero, the handler stops the timers, dismisses
 * the popup and calls callback.pause(). Pressing the button instead stops the timers, calls
 * callback.play() and dismisses the popup; either callback is skipped while setCallback has not
 * been called.
 */
package proguard.com.com.eltator3;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.gamesdk.utils.DisplayUtil;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.Timer;
import java.util.TimerTask;

import proguard.com.com.proguard.callback.Playable;

public class LoadingPopup extends PopupWindow implements View.OnClickListener {

    public final Activity activity;

    public View rootView;
    public Button btnSwiAccount;
    public TextView tvLoadingText;
    public String accountName = "";
    public Timer countdownTimer;
    public TimerTask countdownTask;
    public Playable callback;
    /**
     * Countdown budget in milliseconds, reset to 2000 by each startCountdown call and reduced by
     * 1000 on every tick.
     */
    public long remainingMillis = 2000;
    public final boolean cancelable = true;

    /** @noinspection deprecation*/
    public LoadingPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(activity).inflate(TwUtils.addRInfo(activity,"layout","eltator_pop_swiaccountloading"), null, false);
        //获取账号名称
        accountName = TwUtils.getStringKeyForValue(activity,"eltator_account");

        //切换账号
        btnSwiAccount = rootView.findViewById(TwUtils.addRInfo(activity,"id","eltator_btn_swi_account"));
        btnSwiAccount.setVisibility(View.VISIBLE);
        btnSwiAccount.setOnClickListener(this);

        //登录文字
        tvLoadingText = rootView.findViewById(TwUtils.addRInfo(activity,"id","eltator_tv_loading_text"));
        tvLoadingText.setText("亲爱的"+accountName+"，登陆中");

        setFocusable(false);//既能点击还能触发
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(rootView);
        setOutsideTouchable(false);//点击事件失效。
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        //结束计时任务
        cancelTimers();
        if(callback != null){
            callback.play();
        }
        dismiss();
    }

    /**
     * Cancels and clears both the task and the timer so a later startCountdown starts fresh; any
     * exception is only logged.
     */
    private void cancelTimers() {
        try {
            if (countdownTask != null) {
                countdownTask.cancel();
                countdownTask = null;
            }

            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("eltator", "stopTimer:" + e.getMessage());
        }
    }

    public void setCallback(Playable callback){
        this.callback = callback;
    }

    public void show() {
        // Returning early while the popup is showing avoids a second showAtLocation and a
        // countdown restart.
        if(isShowing()){
            return;
        }
        // Anchored to the activity's decor view at the top centre, offset 10 dp down.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.dip2px(activity, 10.0F));
        startCountdown();
    }

    /**
     * Timer tasks run on the timer's own thread, so ticks are posted to this main-looper handler,
     * which dismisses the popup on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            remainingMillis -= 1000;
            Log.i("startTimer","startTimer"+remainingMillis);
            // With ticks at 0, 1 and 2 seconds, remainingMillis goes from 2000 to 1000, then 0,
            // then -1000, so the popup closes on the third tick, about two seconds after show.
            if (remainingMillis < 0) {
                cancelTimers();
                if (activity != null){
                    if(isShowing()){
                        dismiss();
                    }
                }
                //默认的情况下执行正常的操作
                if (callback != null){
                    callback.pause();
                }
            }
        }
    };

    public void startCountdown() {
        // Cancelling any earlier timer first keeps two countdowns from running at once.
        cancelTimers();
        remainingMillis = 2000;
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        // The first tick fires immediately, then one fires every 1000 ms.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }
}
