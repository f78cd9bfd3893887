/*
 * Shows the one-tap carrier login and reacts to its callbacks. Each time the view becomes visible
 * it reads the cached init config to decide whether registration is hidden, registers a listener
 * on the one-login helper and requests a token. While the authorization page is open, the host
 * dialog tagged "logindialog" is shrunk to 70% of its size. Choosing another login route from that
 * page restores the dialog and posts a LoginEvent. A received token is handed to the view model,
 * and the result comes back through onLoginSuccess or onLoginError.
 */
package proguard.com.com.login.eltator.view.com;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.FragmentManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.onelogin.AbstractTwOneLoginListener;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import proguard.com.com.eltator1.eltator.LoginManager;
import proguard.com.com.ui.eltator.presenter.proguard.OnceLoginViewModel;
import proguard.com.com.tanwan6.LoadingHelper;

/**
 * Hosts the one-tap flow and resizes the surrounding login dialog. The dialog size fields are
 * shared by the shrink and expand animations.
 */
public class OneKeyLoginView extends FrameLayout {

    private FragmentManager fragmentManager;
    private OnceLoginViewModel tokenPresenter;
    private WeakReference<Activity> activityRef;
    /**
     * Full dialog width and height, recorded on the first shrink. Both are zero until then, and
     * both animations scale from these values.
     */
    private int dialogWidth;
    private int dialogHeight;
    /**
     * Only ever switches from false to true, so once registration is hidden it stays hidden for
     * the life of this view.
     */
    private boolean regHidden = false;
    private boolean closeable;

    public OneKeyLoginView(Activity activity, boolean closeable) {
        super(activity);
        this.closeable = closeable;
        activityRef = new WeakReference<>(activity);
        // The parameter still holds the activity strongly here, so get() cannot return null at
        // this point.
        fragmentManager = activityRef.get().getFragmentManager();
        FrameLayout.inflate(activity, TwUtils.addRInfo("layout", "eltator_view_phone_one_login"), this);
        // The view model receives this view so it can report login results back through the public
        // callbacks below.
        tokenPresenter = new OnceLoginViewModel(this);
    }

    private void requestLoginToken() {
        try {
            // Any failure while parsing the config is caught below. In that case regHidden keeps
            // its current value and the token request still goes ahead.
            String initLoginJson = (String) SPUtils.get(activityRef.get(), "INITLOGINDATA", "");
            if (!TextUtils.isEmpty(initLoginJson)) {
                InitBean initBean = JsonUtils.fromJson(initLoginJson, InitBean.class);
                if (initBean != null) {
                    // getData() and getUiConfig() are not checked for null. A null in that chain
                    // throws inside the try and is swallowed.
                    if (initBean.getData().getUiConfig().getRegHidden() == 1) {
                        regHidden = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every visibility change, so the listener is registered again each time the view
        // is shown.
        TwOneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(new AbstractTwOneLoginListener() {
            @Override
            public void onPreGetTokenSuccess(String number, boolean success) {
                LogUtil.e("预取号成功 = " + number + " 是否需要拉起授权 = " + success);
                // If pre-fetch reports that authorization is not needed, no second token request
                // is made from this callback.
                if (!success) {
                    return;
                }
                TwOneLoginManager.getInstance().getHelper().requestToken(activityRef.get(),BaseService.XIEYIHTML,regHidden,closeable);
            }

            @Override
            public void onPreGetTokenFail(int code, String message) {
                LogUtil.e("预取号失败");
            }

            @Override
            public void onAuthActivityCreate() {
                // If no fragment is found under this tag, the dialog is left at its current size.
                BaseDialogFragment dialogFragment = (BaseDialogFragment) fragmentManager.findFragmentByTag("logindialog");
                if (dialogFragment != null) {
                    shrinkDialog(dialogFragment);
                }
            }

            @Override
            public void onRequestTokenSuccess(String accessToken, String token, String opToken) {
                submitToken(accessToken, token, opToken);
            }

            @Override
            public void onRequestTokenFail(int code, String message) {
                super.onRequestTokenFail(code, message);
            }

            // Codes 1 to 4 restore the dialog to full size before posting their event. Code 5
            // closes the login box without resizing, and any other code is ignored.
            @Override
            public void onOperationEvent(int eventCode) {
                //一键登录页面点击事件(除了登录，登录走上面回调)
                if (eventCode == 1) {
                    //账号登录
                    expandDialog();
                    EventBus.getDefault().post(new LoginEvent("account login", 12));
                } else if (eventCode == 2) {
                    //账号注册
                    expandDialog();
                    EventBus.getDefault().post(new LoginEvent("account register", 13));
                } else if (eventCode == 3) {
                    //手机号登录
                    expandDialog();
                    EventBus.getDefault().post(new LoginEvent("phone login", 11));
                } else if (eventCode == 4) {
                    //返回
                    expandDialog();
                    EventBus.getDefault().post(new LoginEvent("back", 19));
                } else if (eventCode == 5) {
                    //退出登录框
                    EventBus.getDefault().post(new LoginEvent("dismiss", 1));
                }
            }
        });
        // Issued straight away, without waiting for the pre-fetch callback above.
        TwOneLoginManager.getInstance().getHelper().requestToken(activityRef.get(),BaseService.XIEYIHTML,regHidden,closeable);
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        TwLogUtils.i("onVisibilityAggregated:" + isVisible);
        // Only the change to visible triggers a request. Becoming hidden does nothing.
        if (isVisible) {
            requestLoginToken();
        }
    }

    /**
     * 当前页面拉起了授权页
     */
    private void shrinkDialog(final BaseDialogFragment dialog) {
        WindowManager.LayoutParams layoutParams = dialog.getDialog().getWindow().getAttributes();
        // Capturing the size only once stops repeated shrinks from compounding. With a width of
        // 1000, every shrink ends at 700, never 490.
        if (dialogWidth == 0 || dialogHeight == 0) {
            dialogWidth = layoutParams.width;
            dialogHeight = layoutParams.height;
        }
        animateDialog(dialog, ValueAnimator.ofFloat(1f, 0.7f));
    }

    /**
     * 当前页面收起授权页
     */
    private void expandDialog() {
        BaseDialogFragment dialogFragment = (BaseDialogFragment) fragmentManager.findFragmentByTag("logindialog");
        if (dialogFragment != null) {
            animateDialog(dialogFragment, ValueAnimator.ofFloat(0.7f, 1f));
        }
    }

    private void animateDialog(final BaseDialogFragment dialog, ValueAnimator animator) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value is read back as a float through its string form. For example, 0.85 on
                // a 1000x600 dialog gives a 850x510 layout.
                float percent = Float.valueOf(animation.getAnimatedValue() + "");
                dialog.getDialog().getWindow().setLayout((int) (dialogWidth * percent), (int) (dialogHeight * percent));
            }
        });
        animator.setTarget(dialog);
        // A 10 ms duration makes the resize almost instant.
        animator.setDuration(10).start();
    }

    /**
     * 提交登录回调的token
     */
    private void submitToken(final String logintoken, String loginmobile, String operatorType) {
        // The loading indicator is dismissed again in onLoginSuccess or onLoginError.
        LoadingHelper.show(TWSDK.getInstance().getContext(), "登陆中...", true);
        // The arguments follow their order from onRequestTokenSuccess: accessToken, then token,
        // then opToken.
        tokenPresenter.loginByOnceToken(logintoken, loginmobile, operatorType);
    }

    /**
     * 一键登录失败
     */
    public void onLoginError(int code,String error, String data, String requestStr) {
        // Closes the whole login box with event code 1 and reports the failure as type 1.
        LoadingHelper.dismiss();
        EventBus.getDefault().post(new LoginEvent("dismiss", 1));
        ToastUtils.toastShow(getContext(), error);
        LogReportUtils.getDefault().onLoginErrorReport(1, code, error, data, requestStr);
    }

    /**
     * 登录成功回调
     */
    public void onLoginSuccess(LoginInfoBean loginBean) {
        LoadingHelper.dismiss();
        // The credentials and the auto-login and save-password flags are stored before the session
        // is set and the login is handed over.
        LoginInfoUtils.addLoginInfoToSDCard(getContext(), loginBean.getData().getUname(), loginBean.getData().getPwd(), true);
        SPUtils.put(getContext(), "isautologin", true);
        SPUtils.put(getContext(), "savepsd", true);
        TwBaseInfo.gSessionObj.setInfoBean(getContext(),loginBean);
        // TwBaseInfo.gContext must be an Activity, or this cast throws.
        LoginManager.getInstance().login((Activity) TwBaseInfo.gContext,loginBean.getData().getUname(),
                loginBean.getData().getPwd(),true,"1",
                loginBean.getData().getCancelResetLogin(),loginBean.getData().getCancelResetMsg(),loginBean.getData().isFcm());
    }
}
