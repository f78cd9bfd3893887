package proguard.com.com.eltator1.eltator;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.text.TextUtils;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

import proguard.com.com.eltator3.LoadingPopup;
import proguard.com.com.proguard.callback.Playable;
import proguard.com.com.tanwan1.tanwan.LoginDialog;
import proguard.com.com.tanwan6.LoadingHelper;

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.utils.TWHttpUtils;
import de.greenrobot.event.EventBus;
import proguard.login.ChannelLoginDialog;
import proguard.login.LoginAccountDialog;

/**
 * Opens the SDK's login, and finishes every login: the session, the saved account, the report,
 * and the user handed to the game.
 */
public class LoginManager {
    public static final String LOGIN_DIALOG_TAG = "logindialog";
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * The game's login: with auto-login on and a saved password, logs the last account in behind a
     * banner whose button switches account instead; otherwise opens the login dialog.
     */
    public void login(final Activity activity, String params) {
        List<LoginInfo> infos = LoginInfoUtils.getInnerLoginInfo(activity);
        final LoginInfo last = LoginInfoUtils.getLastLoginInfo(activity, infos);
        if (!(Boolean) SPUtils.get(activity, "isautologin", false) || TextUtils.isEmpty(last.getP())) {
            showLoginDialog(activity);
            return;
        }
        TwUtils.setSharePreferences(activity, "eltator_account", last.getU());
        LoadingPopup popup = new LoadingPopup(activity);
        popup.setCallback(new Playable() {
            @Override
            public void play() {
                showLoginDialog(activity);
            }

            @Override
            public void pause() {
                loginWithAccount(activity, last.getU(), last.getP(), true, "1");
            }
        });
        popup.show();
    }

    public void showLoginDialog(Activity activity) {
        if (activity.getFragmentManager().findFragmentByTag(LOGIN_DIALOG_TAG) == null) {
            DialogFragment variant = loginVariant(activity);
            if (variant != null) {
                variant.show(activity.getFragmentManager(), LOGIN_DIALOG_TAG);
                return;
            }
            new LoginDialog().show(activity, LOGIN_DIALOG_TAG);
        }
    }

    /**
     * The login dialog that the build's setting implies, or null for the main one: the older dialog
     * when the build guides players from Tencent's store (IS_YYB_GUIDE), the channel dialog off the
     * SDK's own channels, the account-list dialog on channel 68.
     */
    private DialogFragment loginVariant(Activity activity) {
        if (TWHttpUtils.getBooleanFromMateData(activity, "IS_YYB_GUIDE")) {
            return new proguard.login.LoginDialog();
        }
        if (!ChannelControlManager.isEltator()) {
            return new ChannelLoginDialog();
        }
        return "68".equals(TwBaseInfo.gChannelId) ? new LoginAccountDialog() : null;
    }

    /**
     * Logs an account in with its password, then finishes the login; a refused login shows the
     * server's message and the login dialog.
     */
    public void loginWithAccount(final Context context, String account, String password, final boolean isSavePassword, final String sourceType) {
        final Activity activity = (Activity) context;
        LoadingHelper.showLoading(activity, "登陆中...", false);
        AccessRepository.provide().loginByAccount(account, password, new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean bean) {
                LoadingHelper.dismissLoading();
                if (bean.getErrorCode() != 0 || bean.getData() == null) {
                    onLoginFail(bean.getErrorCode(), bean.getErrorMessage(), null, null);
                    return;
                }
                TwBaseInfo.gSessionObj.setInfoBean(activity, bean);
                LoginInfoBean.Data data = bean.getData();
                loginWithAccount(activity, data.getUname(), data.getPwd(), isSavePassword, sourceType,
                        data.getCancelResetLogin(), data.getCancelResetMsg(), data.isFcm());
            }

            @Override
            public void onLoginFail(int statusCode, String message, String data, String requestStr) {
                LoadingHelper.dismissLoading();
                ToastUtils.toastShow(activity, "错误码：" + statusCode + "  " + message);
                showLoginDialog(activity);
            }
        });
    }

    /**
     * Finishes a login whose reply is in the session: saves the account, closes the login dialog,
     * reports, and hands the user to the game.
     */
    public void loginWithAccount(Activity activity, String uname, String pwd, boolean isSavePassword, String sourceType,
                                 int cancelResetLogin, String cancelResetMsg, boolean isFcm) {
        LoginInfoUtils.addLoginInfoToSDCard(activity, uname, pwd, isSavePassword);
        TwUtils.setSharePreferences(activity, "eltator_account", uname);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(LOGIN_DIALOG_TAG);
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
        LogReportUtils.getDefault().onLoginResult(uname, TwBaseInfo.gSessionObj.getUid());
        SDKPlugin.getInstance().getPluginResultListener().onLoginResult(TwBaseInfo.gSessionObj.toUser());
    }

    public void login(Activity activity, String uname, String pwd, boolean isSavePassword, String sourceType,
                      int cancelResetLogin, String cancelResetMsg, boolean isFcm) {
        // The older login pages check the account through the action API, whose reply opens no
        // session: the session is opened here for them. Their dialogs close on LoginEvent 1.
        EventBus.getDefault().post(new LoginEvent("dismiss", 1));
        if (!uname.equals(TwBaseInfo.gSessionObj.getUname())) {
            loginWithAccount(activity, uname, pwd, isSavePassword, sourceType);
            return;
        }
        loginWithAccount(activity, uname, pwd, isSavePassword, sourceType, cancelResetLogin, cancelResetMsg, isFcm);
    }

    public void onLoginSuccess(Activity activity, String uname, String pwd, boolean isSavePassword, String sourceType,
                               int cancelResetLogin, String cancelResetMsg, boolean isFcm) {
        loginWithAccount(activity, uname, pwd, isSavePassword, sourceType, cancelResetLogin, cancelResetMsg, isFcm);
    }

    public void loginWithDetails(Activity activity, String uname, String pwd, boolean isSavePassword, String sourceType,
                                 int cancelResetLogin, String cancelResetMsg, boolean isFcm) {
        loginWithAccount(activity, uname, pwd, isSavePassword, sourceType, cancelResetLogin, cancelResetMsg, isFcm);
    }
}
