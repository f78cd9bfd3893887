/*
 * Holds what the login views share: a weak reference to the hosting Activity, and the handling of
 * login results and errors. Each handler dismisses the loading indicator, tells the user through a
 * toast or a dialog, and ends a "login" event built by Boom. On success it saves the credentials
 * and the session instead. Subclasses call handleLoginResult through super and then add their own
 * steps. isPassportCheckNeeded reads the cached init config to decide whether login needs a
 * passport dialog.
 */
package proguard.com.com.login.eltator.view.com;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.hardy.boom.Boom;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;

import java.lang.ref.WeakReference;

import proguard.com.com.tanwan6.LoadingHelper;

public abstract class BaseLoginView extends FrameLayout {

    /**
     * Held weakly so this view does not keep the activity alive. It stays null when the
     * Context-only constructor is used.
     */
    public WeakReference<Activity> activityRef;
		
	/**
	 * Leaves activityRef unset; showLoginError then falls back to a toast.
	 */
	public BaseLoginView(Context context) {
		super(context);
	}

	public BaseLoginView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		activityRef = new WeakReference<Activity>(context);
	}

	public BaseLoginView(Activity context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		activityRef = new WeakReference<Activity>(context);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public BaseLoginView(Activity context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		activityRef = new WeakReference<Activity>(context);
	}
	
	public BaseLoginView(Activity context){
		super(context);
		activityRef = new WeakReference<Activity>(context);
	}

    /**
     * Dismisses loading, shows a toast with the code and message, and ends a failed "login" event.
     * For example, code 1001 with message "timeout" gives the event message "1001,timeout".
     */
    public void showError(int code, String msg){
        LoadingHelper.dismissLoading();
        ToastUtils.toastShow(getContext(), "错误码：" + code + "  " + msg);
        Boom.create("login")
                .status(false)
                .message(code + "," + msg)
                .endEvent();
    }

    /**
     * result.getData() must be non-null. The order is: dismiss loading, store the user name and
     * password through LoginInfoUtils, set the result on the global session object, then end the
     * "login" event with result.toLoginEvent().
     */
    public void handleLoginResult(LoginInfoBean result){
        LoadingHelper.dismissLoading();
        LoginInfoUtils.addLoginInfoToSDCard(getActivityReference(), result.getData().getUname(), result.getData().getPwd(), true);
        TwBaseInfo.gSessionObj.setInfoBean(getContext(), result);
        Boom.create("login")
                .message(result.toLoginEvent())
                .endEvent();
    }

    // A passport check is needed when the cached init config enables it
    public boolean isPassportCheckNeeded(Context context){
        // Stays false when nothing is cached or the JSON does not parse into a bean.
        boolean status = false;
        String initData = (String) SPUtils.get(context, "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(initData)) {
            InitBean initBean = JsonUtils.fromJson(initData,
                    InitBean.class);
            if (initBean != null) {
                // Only the value 1 turns the check on, so 0 or 2 both give false. Both getData()
                // and getUiConfig() must be non-null.
                status = initBean.getData().getUiConfig().getPassportCheck() == 1;
            }
        }
        return status;
    }
    /**
     * Ends the failed "login" event and dismisses loading before anything else. It then shows a
     * toast when there is no reference, shows nothing when the activity has been collected, and
     * otherwise shows a dialog.
     */
    public void showLoginError(int status,String msg){
        Boom.create("login")
                .status(false)
                .message(status + "," + msg)
                .endEvent();
        LoadingHelper.dismissLoading();
        if(activityRef==null){
            ToastUtils.toastShow(getContext(),"context not a activity");
            return;
        }else if(activityRef.get()==null){
            return;
        }
        // The status and the message each appear on their own line after the fixed greeting.
        String tipString = "亲爱的玩家，您好！登录异常，如有需要请联系客服"+ "\n错误码：" + status + "\n" + msg;
        // Declared final so that the anonymous listener can dismiss this same dialog.
        final TwCommomDialog dialog = new TwCommomDialog();
        // A cancelable dialog with a single button, shown through the activity's fragment manager
        // under the tag "onAuthResult".
        dialog.setContent(tipString).setDiaCancelable(true)
                .setShowOneBtn(true)
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Any exception thrown while dismissing is printed and swallowed, so the
                        // click never propagates an error.
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show(activityRef.get().getFragmentManager(), "onAuthResult");
    }

    /**
     * May return null once the activity has been collected, so callers null-check the result.
     */
    public Activity getActivityReference(){
        return activityRef.get();
    }
}
