/*
 * Drives the SDK's start-up and each call from the game. showAgreement posts init_before, and
 * initSDK posts init, reports the result and then requests the version and the announcement. Both
 * responses are stored as JSON in SPUtils under fixed keys. isCheck, isNeedVerification,
 * afterLogin, showAgreementDialog and deleteAccount read them back, so they see nothing until the
 * matching request has succeeded. Screens are reached through SDKPlugin's plugin listener and
 * results through its result listener. attach must run first, through showAgreement or initSDK,
 * because the other methods use the stored activity.
 */
package com.eltator.game.sdk.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.eltator.game.sdk.TWConstants;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.plugin.PluginListener;
import com.eltator.game.sdk.plugin.PluginResultListener;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.data.source.payment.PaymentRepository;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.http.V2Callback;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.FcmBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;

/**
 * The SDK's work behind TwAPI: the server's init-before and init, and each call of the game, handed to
 * the screens (the plugin listener) and back to the game (the plugin result listener).
 */
public class TwConnectSDK {
    /**
     * Result codes for onInitResult; the game's callback treats 1 as ready.
     */
    public static final int INIT_SUCCESS = 1;
    public static final int INIT_FAIL = 2;

    /**
     * SPUtils key under which initSDK stores the init response as JSON; uiConfig reads it back.
     */
    private static final String INIT_DATA = "INITLOGINDATA";
    /**
     * SPUtils key for the stored init_before response, written by showAgreement and read by
     * initBeforeBean.
     */
    private static final String INIT_BEFORE_DATA = "initbeforebean数据";

    private static final TwConnectSDK instance = new TwConnectSDK();

    /**
     * Set by attach and null until then. uiConfig, afterLogin, onDestroy and the default plugin
     * listener all use it.
     */
    private Activity activity;

    public static TwConnectSDK getInstance() {
        return instance;
    }

    public static boolean isEltator() {
        return ChannelControlManager.isEltator();
    }

    public Activity getActivity() {
        return activity;
    }

    /** Whether the login views show the agreement's check box. */
    public boolean isCheck() {
        // Reads the stored init response on every call, so the result is false before initSDK has
        // succeeded. For example, agreeCheck 1 gives true, and 0 or any other value gives false.
        InitBean.UiConfig config = uiConfig();
        return config != null && config.getAgreeCheck() == 1;
    }

    /** Whether a login asks for the agreement's confirmation first. */
    public boolean isNeedVerification() {
        InitBean.UiConfig config = uiConfig();
        return config != null && config.getNeedVerify() == 1;
    }

    /**
     * Rebuilds the InitBean from the stored JSON each time. An empty string (nothing stored), a
     * null parse or a response without data all return null, and callers then treat every flag as
     * off.
     */
    private InitBean.UiConfig uiConfig() {
        String json = (String) SPUtils.get(activity, INIT_DATA, "");
        InitBean bean = TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, InitBean.class);
        return bean == null || bean.getData() == null ? null : bean.getData().getUiConfig();
    }

    /**
     * Looked up on each use, so a listener set later through SDKPlugin.setPluginListener takes
     * effect; the first lookup builds the default listener around the current activity.
     */
    private static PluginListener screens() {
        return SDKPlugin.getInstance().getPluginListener();
    }

    private static PluginResultListener results() {
        return SDKPlugin.getInstance().getPluginResultListener();
    }

    /**
     * Records the activity here and in TWSDK, which also reads the manifest meta-data and the
     * channel ID; it runs before any request so the callbacks have a context.
     */
    private void attach(Activity activity) {
        this.activity = activity;
        TWSDK.getInstance().attach(activity);
    }

    /** Fetches the agreement's configuration and hands it to the agreement and permission screens. */
    public void showAgreement(final Activity activity, TwSDKAgreementCallBack callBack) {
        attach(activity);
        // Registered before the request so that the agreement screens can reach onAccept through
        // the result listener once they finish.
        results().setAgreementCallBack(callBack);
        TwHttpUtils.getInstance().postV2("init_before").build().execute(new V2Callback<InitBeforeBean>(InitBeforeBean.class) {
            @Override
            public void onSuccess(InitBeforeBean bean) {
                // Stored before the screens start, so that showAgreementDialog and deleteAccount
                // can later use the same agreement data.
                SPUtils.put(activity, INIT_BEFORE_DATA, JsonUtils.toJson(bean));
                screens().initBeforeEvent(activity, bean);
            }

            @Override
            public void onFail(int code, String msg) {
                // This path only shows an error dialog and calls no onAccept, so the game keeps
                // waiting.
                screens().showErrorDialogTips(activity, msg);
            }
        });
    }

    /** The agreement again, as the init-before gave it. */
    public void showAgreementDialog() {
        // Passes null when init_before never succeeded, because initBeforeBean returns null for an
        // empty store.
        screens().showAgreement(activity, initBeforeBean());
    }

    private InitBeforeBean initBeforeBean() {
        String json = (String) SPUtils.get(activity, INIT_BEFORE_DATA, "");
        return TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, InitBeforeBean.class);
    }

    public void initSDK(final Activity activity, final TwSDKCallBack callBack) {
        attach(activity);
        // Must be registered before init, because PluginResultListener calls this callback without
        // a null check for login, logout, pay and exit.
        results().setCallBack(callBack);
        TwHttpUtils.getInstance().postV2("init").build().execute(new V2Callback<InitBean>(InitBean.class) {
            @Override
            public void onSuccess(InitBean bean) {
                // Stored first, so that uiConfig already sees the new flags when the start screens
                // and later logins read them.
                SPUtils.put(activity, INIT_DATA, JsonUtils.toJson(bean));
                callBack.onInitResult(INIT_SUCCESS);
                startScreens(activity);
            }

            @Override
            public void onFail(int code, String msg) {
                // The game hears INIT_FAIL (2) before the error dialog opens, and no version or
                // announcement request follows.
                callBack.onInitResult(INIT_FAIL);
                screens().showErrorDialogTips(activity, msg);
            }
        });
    }

    /** What the server has for the start: a newer version, then the notice for players before login. */
    private void startScreens(final Activity activity) {
        // An update screen opens only when the response carries data; a failure is only logged,
        // and start-up goes on.
        TwHttpUtils.getInstance().postV2("version").build().execute(new V2Callback<VersionUpdateBean>(VersionUpdateBean.class) {
            @Override
            public void onSuccess(VersionUpdateBean bean) {
                if (bean.getData() != null) {
                    screens().showUpdate(activity, bean);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.e("version check failed: " + code + " " + msg);
            }
        });
        // Started right after the version request, not from its callback, so the notice does not
        // depend on the version check's outcome.
        showAnnouncement(activity);
    }

    /**
     * Shared by the start and after-login paths; a failed load is only logged.
     */
    private void showAnnouncement(final Activity activity) {
        TwHttpUtils.getInstance().postV2("announcement")
                .build().execute(new V2Callback<AnnouncementBean>(AnnouncementBean.class) {
                    @Override
                    public void onSuccess(AnnouncementBean bean) {
                        screens().showAnnouncement(activity, bean);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        LogUtil.e("notices not loaded: " + code + " " + msg);
                    }
                });
    }

    /**
     * After a login: the float ball when the init's configuration has it, the bind-phone tips, the
     * notice for logged-in players, and the real-name check or the anti-addiction tips that the
     * account's state asks for.
     */
    public void afterLogin() {
        // The float view is always initialised, but it is shown only when showBuoy is 1 in the
        // stored init config.
        screens().initFloatView(activity);
        InitBean.UiConfig config = uiConfig();
        if (config != null && config.getShowBuoy() == 1) {
            screens().showFloatView(activity);
        }
        screens().showBindPhoneDialog(activity);
        showAnnouncement(activity);
        // Takes the user name and the session ID from TwBaseInfo.gSessionObj, so it relies on a
        // login having filled that session.
        AccessRepository.provide().accountFcm(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getSessionid(), new Contract.OnFcmCallback() {
            @Override
            public void onFcmSuccess(FcmBean bean) {
                FcmBean.Data data = bean.getData();
                // An authentication value of 1 wins: the real-name dialog opens, with unlock true
                // when the unlock value is 1, and the tips are skipped. Otherwise the tips show
                // only when content is present, and with no data nothing shows.
                if (data != null && data.getAuthentication() == 1) {
                    screens().showAuthenticationDialog(activity, data.getUnlock() == 1);
                } else if (data != null && data.getAntiOauthContent() != null) {
                    screens().showAntiAddictionTips(activity, data.getAntiOauthContent(), data.getCounselingPhone());
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                LogUtil.e("anti-addiction state not loaded: " + code + " " + msg);
            }
        });
    }

    public void sdkLogin(Activity activity) {
        // Opens the login screen with an empty parameter string.
        screens().sdkLogin(activity, "");
    }

    /** Ends the session at the server, then here, even where the server no longer held it. */
    public void sdkLogout(Activity activity) {
        // Both outcomes end in onLogout, which clears the local session and the user and tells the
        // game with code 1.
        AccessRepository.provide().sdkLogout(TwBaseInfo.gSessionObj.getUname(), new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 bean) {
                results().onLogout();
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                LogUtil.e("logout at the server failed: " + code + " " + msg);
                results().onLogout();
            }
        });
    }

    /** Creates the order at the server and hands it to the pay screen; a refused order fails the payment. */
    public void sdkPay(final Activity activity, final TWPayParams params) {
        // Cleared before each payment so that onResult passes exactly one result for this order to
        // the game; later results are dropped until the next sdkPay.
        Constants.ISPAYCALLBACK = false;
        PaymentRepository.provide().createOrder(params, new com.eltator.gamesdk.data.source.payment.Contract.CreateOrderCallback() {
            @Override
            public void onOrderCreated(TWOrder order) {
                // The pay screen gets both the game's params and the order the server created.
                screens().sdkPay(activity, params, order);
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                ToastUtils.toastShow(activity, msg);
                // 11 is the failed-payment code, and because ISPAYCALLBACK was just cleared, this
                // result reaches the game.
                results().onResult(11, msg);
            }
        });
    }

    /** Reports the role's data to the server; an ended session asks the player to log in again. */
    public void submitExtendData(final Activity activity, TWUserExtraData data) {
        // The whole data object goes as one JSON string under "role"; a success needs no handling.
        TwHttpUtils.getInstance().postV2("role_report").addParams("role", JsonUtils.toJson(data))
                .build().execute(new V2Callback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    public void onSuccess(BaseDataV2 bean) {
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        LogUtil.e("role report refused: " + code + " " + msg);
                        // Only LOGIN_OVERDUE (30010003) opens the re-login screen; every other
                        // failure is only logged.
                        if (code == TWConstants.LOGIN_OVERDUE) {
                            screens().loginOverdue(activity);
                        }
                    }
                });
    }

    public void deleteAccount(Activity activity) {
        // Passes the current user, which is null before login or after a logout, and the stored
        // init_before data, which is null if that request never succeeded.
        screens().sdkDeleteAccount(activity, TWSDK.getInstance().getUser(), initBeforeBean());
    }

    /** Asks whether to leave the game; the answer goes to onExitResult. */
    public void exit(Activity activity) {
        // One listener serves both buttons: the positive button reports true and the negative one
        // false. setCancelable(false) keeps back presses and outside taps from closing the dialog
        // without an answer.
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                results().onExit(which == DialogInterface.BUTTON_POSITIVE);
            }
        };
        new AlertDialog.Builder(activity).setMessage("确定要退出游戏吗？").setCancelable(false)
                .setPositiveButton("退出", answer).setNegativeButton("取消", answer).show();
    }

    public void onDestroy() {
        // Removes the float view from the activity stored by attach.
        screens().destroyFloatView(activity);
    }
}
