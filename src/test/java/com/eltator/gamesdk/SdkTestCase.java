package com.eltator.gamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.ljzcly.lysymb.GameMgr;
import com.eltator.ljzcly.lysymb.MainActivity;
import com.eltator.ljzcly.lysymb.struct.LoginData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import proguard.com.com.eltator1.eltator.LoginManager;
import proguard.com.com.tanwan6.LoadingHelper;
import sdkserver.Accounts;
import sdkserver.SdkServer;
import start.Phone;

/**
 * The app on the phone, against the server stand-in, with the SDK's own screens (TwPluginListener):
 * startGame starts it as the player does, and the test plays the game's script (js, sentToGame). A test
 * may instead init the SDK on an activity of its own (initSdk) and play the game itself.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected final List<String> game = new ArrayList<>();
    protected Phone phone;
    protected Activity activity;

    @Before
    public void startSdk() {
        SdkServer.startOnce();
        SdkServer.reset();
        // a new process: no session, no screens yet (the SDK makes its own), the game not logged in
        TwBaseInfo.gSessionObj = new LoginReturn();
        ReflectionHelpers.setField(SDKPlugin.getInstance(), "pluginListener", null);
        ReflectionHelpers.setStaticField(GameMgr.class, "loginData", new LoginData());
        ReflectionHelpers.setStaticField(GameMgr.class, "sdkInited", false);
        phone = new Phone();
    }

    /**
     * The player starts the game, accepts the agreement and allows the permissions it asks for; the
     * game then starts and the SDK's init opens the login.
     */
    protected void startGame() {
        phone.launch(MainActivity.class);
        phone.tap("同意");
        phone.answer(true);
        activity = phone.top();
    }

    /** The game's script sends callName with value to native. */
    protected void js(String callName, String value) {
        phone.js("sendToNative", "{\"callName\":\"" + callName + "\",\"value\":" + JSONObject.quote(value) + "}");
    }

    /** What the game received since the last look, as "callName value". */
    protected List<String> sentToGame() throws Exception {
        List<String> sent = new ArrayList<>();
        for (String event : phone.events()) {
            if (event.startsWith("game <- ")) {
                JSONObject message = new JSONObject(event.substring(8));
                sent.add(message.optString("callName") + " " + message.opt("value"));
            }
        }
        return sent;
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

    /** Inits the SDK on an activity of the test's, which plays the game and keeps what it is told in game. */
    protected void initSdk() {
        phone.launch(Activity.class);
        activity = phone.top();
        TwAPI.getInstance().initSDK(activity, null, new TwSDKCallBack() {
            public void onInitResult(int resultCode) { game.add("init " + resultCode); }
            public void onLoginResult(TwUser twUser) { game.add("login " + twUser.getUsername()); }
            public void onLogoutResult(int resultCode) { game.add("logout " + resultCode); }
            public void onDeleteAccountResult(boolean isSuccess) { game.add("deleted " + isSuccess); }
            public void onPayResult(int resultCode) { game.add("pay " + resultCode); }
            public void onExitResult(boolean isExit) { }
            public void onExtension(ExtensionBean extensionBean) { }
        });
        await(() -> game.remove("init 1"));
    }

    /**
     * The player logs an account (registered here if new) in on the login dialog: its account page,
     * the agreement ticked, the name and the password.
     */
    protected void login(String name, String pwd) {
        if (!Accounts.exists(name)) {
            Accounts.add(name, pwd, "");
        }
        // open already where the SDK's init opened it, else opened here as after a logout
        LoginManager.getInstance().showLoginDialog(activity);
        phone.settle();
        if (phone.views().toString().contains("#eltator_fast_login_tv_more_choose")) {
            phone.tap("eltator_fast_login_tv_more_choose"); // the saved accounts' page: other ways to log in
        }
        phone.tap("eltator_ll_account_login");
        phone.tap("eltator_cb_accept_agreement");
        phone.type("eltator_account_login_ev", name);
        phone.type("eltator_account_login_ev_pwd", pwd);
        phone.tap("eltator_phone_login_btn");
    }

    /** The game asks the SDK to log in (TwAPI.login). */
    protected void openLogin() {
        TwAPI.getInstance().login(activity);
        phone.settle();
    }

    /** The text of the view with that id in the top window. */
    protected String text(String id) {
        return ((TextView) phone.topWindow().findViewById(TwUtils.addRInfo("id", id))).getText().toString();
    }

    /** Whether a toast with this text showed since the phone's events were last read. */
    protected boolean toasted(String text) {
        return phone.events().contains("toast: " + text);
    }

    /** "ok" when the account logs in with the password, else the server's refusal. */
    protected static String tryLogin(String name, String pwd) {
        String[] result = new String[1];
        AccessRepository.provide().loginByAccount(name, pwd, new Contract.LoginCallback() {
            public void onLoginSuccess(LoginInfoBean bean) { result[0] = "ok"; }
            public void onLoginFail(int code, String msg, String data, String requestStr) { result[0] = msg; }
        });
        await(() -> result[0] != null);
        return result[0];
    }

    /** A screen left while it loads keeps the SDK's one spinner; it goes with the test's activity. */
    @After
    public void closeSpinner() {
        LoadingHelper.dismiss();
    }
}
