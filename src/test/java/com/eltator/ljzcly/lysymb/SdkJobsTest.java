/*
 * Runs the SDK's login, logout, role report and back-key flows through MainActivity and GameMgr
 * and checks both sides: what the game's script is sent and what the server records. A refused
 * init keeps the login dialog from opening. A login sends one loginSuccess whose fields come from
 * the session and the build, and click_login resends it. A report after the server drops the
 * session brings up the login-overdue dialog instead of storing the role.
 */
package com.eltator.ljzcly.lysymb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.eltator.gamesdk.SdkTestCase;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import sdkserver.Accounts;
import sdkserver.InitActions;
import sdkserver.ReportActions;
import sdkserver.SdkServer;

/** The SDK's jobs as MainActivity and GameMgr join them, with the game's script played by the test. */
public class SdkJobsTest extends SdkTestCase {

    @Test
    public void theAcceptedAgreementStartsTheGameAndTheSdkWhoseInitLogsIn() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED); // the game keeps to the app's own files
        startGame();
        // The engine's root layout sits directly in the activity's content view.
        assertSame(EgretNativeAndroid.last().getRootFrameLayout().getParent(), activity.findViewById(android.R.id.content));
        assertTrue(phone.events().contains("dialog: LoginDialog logindialog"));
    }

    @Test
    public void anInitTheServerRefusesShowsWhyAndLogsNothingIn() {
        InitActions.maintenance = "服务器维护中";
        startGame();
        assertTrue(phone.events().contains("dialog: TwCommomDialog onAuthResult"));
        // click_login after the refused init opens no login dialog.
        js("click_login", "");
        assertFalse(phone.events().contains("dialog: LoginDialog logindialog"));
    }

    @Test
    public void aLoginReachesTheGameAndClickLoginResendsIt() throws Exception {
        startGame();
        login("player1", "secret1");
        List<String> sent = sentToGame();
        assertEquals(1, sent.size());
        JSONObject user = new JSONObject(sent.get(0).substring("loginSuccess ".length()));
        assertEquals(TwBaseInfo.gSessionObj.getUid(), user.get("uid").toString());
        // The uid matches the session's and the token is 16 characters long.
        assertEquals(16, user.getString("token").length());
        // Events under the Boom log tag must include the login with the account name and must
        // never include the password.
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("Boom"); // the analytics get the login, not its password
        assertTrue(events.stream().anyMatch(event -> event.msg.startsWith("login status=true") && event.msg.contains("player1")));
        assertFalse(events.stream().anyMatch(event -> event.msg.contains("secret1")));
        assertEquals(1, user.getInt("channel_id"));
        assertEquals("release", user.getString("en"));
        assertEquals("https://gameres.example/", user.getString("domain"));
        assertEquals("https://gameres.example/", user.getString("cdn"));
        js("click_login", "");
        // click_login while logged in resends the same single loginSuccess.
        assertEquals(sent, sentToGame());
        // After login the float ball shows; this account was registered without a phone, so the
        // bind-phone tips are open.
        assertTrue(activity.findViewById(TwUtils.addRInfo("id", "eltator_tv_float_ball")).isShown());
        assertNotNull(activity.getFragmentManager().findFragmentByTag("BindPhoneTipsDialog"));
    }

    @Test
    public void changeAccountLogsOutAtTheServer() throws Exception {
        startGame();
        login("player1", "secret1");
        assertEquals(1, sentToGame().size());
        js("changeAccount", "");
        assertEquals(Arrays.asList("loginOut "), sentToGame());
        // The server no longer counts player1 as logged in.
        assertFalse(Accounts.loggedIn("player1"));
    }

    @Test
    public void dataReportReachesTheServerAndAnEndedSessionAsksForANewLogin() throws Exception {
        startGame();
        login("player1", "secret1");
        js("dataReport", "{\"dataType\":3,\"roleID\":\"r1\",\"roleName\":\"剑客\",\"roleLevel\":\"12\"}");
        JSONObject role = new JSONObject((String) ReportActions.roles().get(0).get("role"));
        assertEquals("剑客", role.getString("roleName"));
        assertEquals(3, role.getInt("dataType"));

        // Resetting the server drops the session, so the next report is refused, no role is stored
        // and the overdue dialog opens.
        SdkServer.reset();
        js("dataReport", "{\"dataType\":4,\"roleName\":\"剑客\"}");
        assertTrue(phone.events().contains("dialog: TwCommomDialog loginOverdueDialog"));
        assertEquals(0, ReportActions.roles().size());
    }

    @Test
    public void backAsksAndOnlyAConfirmationTellsTheGame() throws Exception {
        // Registered with a phone so that no bind-phone tips stand in front of the exit dialog.
        Accounts.add("player1", "secret1", "13800000001");
        startGame();
        login("player1", "secret1");
        sentToGame();
        phone.back();
        phone.tap("取消");
        // Cancelling sends nothing; only the exit confirmation sends keyBack with an empty value.
        assertEquals(Arrays.asList(), sentToGame());
        phone.back();
        phone.tap("退出");
        assertEquals(Arrays.asList("keyBack "), sentToGame());
    }
}
