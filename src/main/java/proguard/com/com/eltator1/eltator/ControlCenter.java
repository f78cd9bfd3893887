/*
 * Singleton front door for the game-facing SDK calls: it reads the current account name from the
 * shared session, passes logins on to LoginManager, opens the payment dialog fragment on an
 * Activity, holds an on/off flag and reports the version. For deep links it parses the os and type
 * query parameters and, when both are 1, posts two delayed messages to its handler, which creates
 * the floating link view on TwBaseInfo.gContext and later destroys it.
 */
package proguard.com.com.eltator1.eltator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.deeplink.floatlink.TwDeeplinkFloat;
import com.eltator.gamesdk.status.TwBaseInfo;

import proguard.login.PayDialogFragment;

public class ControlCenter {

    public final static String TAG = "TwControlCenter";
    /**
     * Created on the first getInstance call and then shared by every later caller, together with
     * its handler and sdkEnabled flag.
     */
    public static ControlCenter instance = null;

    public boolean sdkEnabled = true;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, the wait before handleDeeplink's message 1 removes the float.
     */
    public final int floatDelayMillis = 30 * 60 * 1000;

    public static ControlCenter getInstance() {
        if (instance == null) {
            instance = new ControlCenter();
        }
        return instance;
    }

    /**
     * Message 0 creates the floating link view and message 1 destroys it; other values are
     * ignored. The cast requires TwBaseInfo.gContext to be an Activity when message 0 is handled,
     * otherwise a ClassCastException is thrown.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    TwDeeplinkFloat.getInstance().createFloat((Activity) TwBaseInfo.gContext);
                    break;
                case 1:
                    TwDeeplinkFloat.getInstance().destroyLinkFloat();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns the session's user name, or an empty string when gSessionObj is null or getUname
     * throws; the context argument is not read.
     */
    public String getAccount(Context context) {
        String uname = "";
        try {
            if (TwBaseInfo.gSessionObj != null) {
                uname = TwBaseInfo.gSessionObj.getUname();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("eltator", "getAccount:LoginReturn is null");
        }
        return uname;
    }

    /**
     * 游戏内调用登录
     */
    public void login(Context context, String account, String password, boolean isSavePassword, String sourceType) {
        loginWithAccount(context, account, password, isSavePassword, sourceType);
    }

    /**
     * Delegates straight to LoginManager's singleton; login above is an alias with the same
     * parameters.
     */
    public void loginWithAccount(Context context, String account, String password, boolean isSavePassword, String sourceType) {
        LoginManager.getInstance().loginWithAccount(context, account, password, isSavePassword, sourceType);
    }

    @Deprecated
    public void showNewPayDialog(Context context, TWPayParams payParams) {
        BaseDialogFragment dialog = new PayDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("TWPayParams", payParams);
        dialog.setArguments(args);
        if (!dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving()) {
            Activity activity = (Activity) context;
            android.app.FragmentTransaction beginTransaction = activity.getFragmentManager().beginTransaction();
            beginTransaction.add(dialog, "twPayNewDialog").commitAllowingStateLoss();
        } else {
            Activity activity = (Activity) context;
            android.app.FragmentTransaction beginTransaction = activity.getFragmentManager().beginTransaction();
            beginTransaction.show(dialog).commitAllowingStateLoss();
        }
    }

    /**
     * 显示充值面板
     */
    public void showPayDialog(Context context, TWPayParams payParams) {
        // Hands payParams to PayDialogFragment through its arguments under the key "TWPayParams".
        // The context must be an Activity because its fragment manager adds the dialog under the
        // tag "twPayDialog", and commitAllowingStateLoss lets the transaction run even after the
        // Activity has saved its state.
        PayDialogFragment dialog = new PayDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("TWPayParams", payParams);
        dialog.setArguments(args);
        if (!dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving()) {
            Activity activity = (Activity) context;
            android.app.FragmentTransaction beginTransaction = activity.getFragmentManager().beginTransaction();
            beginTransaction.add(dialog, "twPayDialog").commitAllowingStateLoss();
        } else {
            Activity activity = (Activity) context;
            android.app.FragmentTransaction beginTransaction = activity.getFragmentManager().beginTransaction();
            beginTransaction.show(dialog).commitAllowingStateLoss();
        }
    }

    /**
     * 设置sdk开关
     */
    public void setSdkEnabled(boolean flags) {
        sdkEnabled = flags;
    }

    /**
     * 获取sdk开关
     */
    public boolean isSdkEnabled() {
        return sdkEnabled;
    }

    /**
     * 获取sdk版本号
     */
    public String getVersion() {
        return "" + TwVersion.getVersionCode();
    }


    /**
     * 解析深度链接，os 与 type 均为 1 时延迟显示悬浮窗，并在 30 分钟后移除
     */
    public void handleDeeplink(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            Log.i("twDeeplink", uri.toString() + ":" + uri.getHost());
            try {
                // type holds the os parameter and target holds the type parameter. A missing or
                // non-numeric value makes Integer.valueOf throw, and the catch below turns that
                // into a log line with no float shown. Example: ?os=1&type=1 schedules both
                // messages, while ?os=1&type=2 schedules neither.
                int type = Integer.valueOf(uri.getQueryParameter("os"));
                int target = Integer.valueOf(uri.getQueryParameter("type"));
                Log.i("twDeeplink", "dispatchUribuffer:" + type + "type:" + target);
                if (type == 1 && target == 1) {
                    // The float appears about 1000 ms later and is removed 1,800,000 ms (30
                    // minutes) after the link was handled, because both delays count from this
                    // call.
                    handler.sendEmptyMessageDelayed(0, 1000);
                    handler.sendEmptyMessageDelayed(1, floatDelayMillis);
                }
            } catch (Exception e) {
                Log.e(TAG, "Uri Parse Error");
            }
        }
    }
}
