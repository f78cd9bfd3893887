package com.eltator.gamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.plugin.PluginListener;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.status.TwBaseInfo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.Accounts;
import sdkserver.SdkServer;

/**
 * The SDK on an activity, against the server stand-in. The game's callback keeps what the game was
 * told; until the SDK's screens exist (TwPluginListener), a plain plugin listener keeps what the SDK
 * asked of them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected final List<String> game = new ArrayList<>();
    protected final List<String> screens = new ArrayList<>();
    protected TwUser user;
    protected Activity activity;

    protected final TwSDKCallBack callBack = new TwSDKCallBack() {
        public void onInitResult(int resultCode) { game.add("init " + resultCode); }
        public void onLoginResult(TwUser twUser) { user = twUser; game.add("login"); }
        public void onLogoutResult(int resultCode) { game.add("logout " + resultCode); }
        public void onDeleteAccountResult(boolean isSuccess) { game.add("deleted " + isSuccess); }
        public void onPayResult(int resultCode) { game.add("pay " + resultCode); }
        public void onExitResult(boolean isExit) { game.add("exit " + isExit); }
        public void onExtension(ExtensionBean extensionBean) { }
    };

    protected final PluginListener plugin = new PluginListener() {
        public void sdkLogin(Activity activity, String params) { screens.add("login"); }
        public void initBeforeEvent(Activity activity, InitBeforeBean bean) { screens.add("agreement " + bean.getData().getUserOnceDetail().getWinSwitch()); }
        public void showErrorDialogTips(Activity activity, String msg) { screens.add("error " + msg); }
        public void loginOverdue(Activity activity) { screens.add("overdue"); }
        public void showFloatView(Activity activity) { screens.add("float"); }
        public void showBindPhoneDialog(Activity activity) { screens.add("bind phone"); }
    };

    @Before
    public void startSdk() {
        SdkServer.startOnce();
        SdkServer.reset();
        TwBaseInfo.gSessionObj = new LoginReturn();
        SDKPlugin.getInstance().setPluginListener(plugin);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Lets the main thread run until done holds. */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void initSdk() {
        TwAPI.getInstance().initSDK(activity, null, callBack);
        await(() -> game.contains("init 1"));
    }

    /**
     * Logs an account (registered here if new) in as the login screens will: the account login, the session taken
     * from its reply, then the login's end reported to the SDK.
     */
    protected void login(String name, String pwd) {
        if (!Accounts.exists(name)) {
            Accounts.add(name, pwd, "");
        }
        LoginInfoBean[] reply = new LoginInfoBean[1];
        AccessRepository.provide().loginByAccount(name, pwd, new Contract.LoginCallback() {
            public void onLoginSuccess(LoginInfoBean bean) { reply[0] = bean; }
            public void onLoginFail(int code, String msg, String data, String requestStr) { throw new AssertionError(msg); }
        });
        await(() -> reply[0] != null);
        TwBaseInfo.gSessionObj.setInfoBean(activity, reply[0]);
        SDKPlugin.getInstance().getPluginResultListener().onLoginResult(TwBaseInfo.gSessionObj.toUser());
    }
}
