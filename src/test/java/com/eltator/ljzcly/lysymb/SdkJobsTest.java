package com.eltator.ljzcly.lysymb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.SdkTestCase;
import com.eltator.gamesdk.status.TwBaseInfo;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdkserver.Accounts;
import sdkserver.InitActions;
import sdkserver.ReportActions;
import sdkserver.SdkServer;
import start.Phone;

/** The SDK's jobs as MainActivity and GameMgr join them, with the game's script played by the test. */
public class SdkJobsTest extends SdkTestCase {
    private Phone phone;

    @Before
    public void launchGame() {
        GameMgr.loginData.clear();
        GameMgr.sdkInited = false;
        phone = new Phone();
        phone.launch(MainActivity.class);
        phone.events();
    }

    /** The player accepts the agreement, as the agreement and permission screens report it. */
    private void accept() {
        SDKPlugin.getInstance().getPluginResultListener().onAgreementAndPermissionSuccess();
        phone.settle();
    }

    private void js(String callName, String value) {
        phone.js("sendToNative", "{\"callName\":\"" + callName + "\",\"value\":" + JSONObject.quote(value) + "}");
    }

    /** What the game received since the last call, as "callName value". */
    private List<String> game() throws Exception {
        List<String> sent = new ArrayList<>();
        for (String event : phone.events()) {
            if (event.startsWith("game <- ")) {
                JSONObject message = new JSONObject(event.substring(8));
                sent.add(message.optString("callName") + " " + message.opt("value"));
            }
        }
        return sent;
    }

    @Test
    public void theAcceptedAgreementStartsTheGameAndTheSdkWhoseInitLogsIn() {
        assertEquals("[agreement 1]", screens.toString());
        accept();
        assertSame(EgretNativeAndroid.last().getRootFrameLayout().getParent(), phone.top().findViewById(android.R.id.content));
        assertEquals("[agreement 1, login]", screens.toString());
    }

    @Test
    public void anInitTheServerRefusesShowsWhyAndLogsNothingIn() {
        InitActions.maintenance = "服务器维护中";
        accept();
        assertEquals("[agreement 1, error 服务器维护中]", screens.toString());
        js("click_login", "");
        assertEquals(2, screens.size());
    }

    @Test
    public void aLoginReachesTheGameAndClickLoginResendsIt() throws Exception {
        accept();
        login("player1", "secret1");
        phone.settle();
        List<String> sent = game();
        assertEquals(1, sent.size());
        JSONObject user = new JSONObject(sent.get(0).substring("loginSuccess ".length()));
        assertEquals(TwBaseInfo.gSessionObj.getUid(), user.get("uid").toString());
        assertEquals(16, user.getString("token").length());
        assertEquals(1, user.getInt("channel_id"));
        assertEquals("release", user.getString("en"));
        assertEquals("https://gameres.example/", user.getString("domain"));
        assertEquals("https://gameres.example/", user.getString("cdn"));
        js("click_login", "");
        assertEquals(sent, game());
        assertEquals("[agreement 1, login, float, bind phone]", screens.toString());
    }

    @Test
    public void changeAccountLogsOutAtTheServer() throws Exception {
        accept();
        login("player1", "secret1");
        phone.settle();
        assertEquals(1, game().size());
        js("changeAccount", "");
        assertEquals(Arrays.asList("loginOut "), game());
        assertFalse(Accounts.loggedIn("player1"));
    }

    @Test
    public void dataReportReachesTheServerAndAnEndedSessionAsksForANewLogin() throws Exception {
        accept();
        login("player1", "secret1");
        js("dataReport", "{\"dataType\":3,\"roleID\":\"r1\",\"roleName\":\"剑客\",\"roleLevel\":\"12\"}");
        JSONObject role = new JSONObject((String) ReportActions.roles().get(0).get("role"));
        assertEquals("剑客", role.getString("roleName"));
        assertEquals(3, role.getInt("dataType"));

        SdkServer.reset();
        js("dataReport", "{\"dataType\":4,\"roleName\":\"剑客\"}");
        assertEquals("overdue", screens.get(screens.size() - 1));
        assertEquals(0, ReportActions.roles().size());
    }

    @Test
    public void backAsksAndOnlyAConfirmationTellsTheGame() throws Exception {
        accept();
        phone.back();
        phone.tap("取消");
        assertEquals(Arrays.asList(), game());
        phone.back();
        phone.tap("退出");
        assertEquals(Arrays.asList("keyBack "), game());
    }
}
