package com.eltator.gamesdk.eventlistener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.ljzcly.lysymb.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import proguard.com.com.tanwan6.LoadingHelper;
import proguard.login.AgreementDialog;
import sdkserver.Accounts;
import sdkserver.SdkServer;
import start.Phone;

/** The game's delAccount, on the phone, with the SDK's own screens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountJobTest {

    private String login(Phone phone, String name, String pwd) {
        String[] result = new String[1];
        AccessRepository.provide().loginByAccount(name, pwd, new Contract.LoginCallback() {
            public void onLoginSuccess(LoginInfoBean bean) {
                TwBaseInfo.gSessionObj.setInfoBean(phone.top(), bean);
                result[0] = "ok";
            }

            public void onLoginFail(int code, String msg, String data, String requestStr) { result[0] = msg; }
        });
        while (result[0] == null) {
            phone.settle();
        }
        return result[0];
    }

    /** The SDK's one spinner, if a screen left it, goes with the test's activity. */
    @After
    public void closeSpinner() {
        LoadingHelper.dismiss();
    }

    @Test
    public void theConfirmedDeletionEndsTheAccountAndTheGameLogsOut() {
        SdkServer.startOnce();
        SdkServer.reset();
        TwBaseInfo.gSessionObj = new LoginReturn();
        SDKPlugin.getInstance().setPluginListener(new TwPluginListener(null));
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, AgreementDialog.ACCEPTED_KEY, true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Phone phone = new Phone();
        phone.launch(MainActivity.class);
        Accounts.add("player1", "secret1", "13800000001");
        assertEquals("ok", login(phone, "player1", "secret1"));
        SDKPlugin.getInstance().getPluginResultListener().onLoginResult(TwBaseInfo.gSessionObj.toUser());
        phone.settle();
        phone.events();

        phone.js("sendToNative", "{\"callName\":\"delAccount\",\"value\":\"\"}");
        phone.tap("确认账号注销");
        phone.tap("确 定");
        assertTrue(phone.events().contains("game <- {\"callName\":\"loginOut\",\"value\":\"\"}"));
        assertEquals("账号不存在", login(phone, "player1", "secret1"));
    }
}
