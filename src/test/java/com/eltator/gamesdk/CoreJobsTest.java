package com.eltator.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.status.TwBaseInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import sdkserver.Accounts;
import sdkserver.InitActions;
import sdkserver.ReportActions;
import sdkserver.SdkServer;

public class CoreJobsTest extends SdkTestCase {

    @Test
    public void initReadiesTheSdkAndItsLoginOpensTheLoginScreens() {
        initSdk();
        assertEquals("1", TwBaseInfo.gChannelId);
        TwAPI.getInstance().login(activity);
        assertEquals("[login]", screens.toString());
    }

    @Test
    public void anInitTheServerRefusesGivesAnotherCodeAndShowsWhy() {
        InitActions.maintenance = "服务器维护中";
        TwAPI.getInstance().initSDK(activity, null, callBack);
        await(() -> !game.isEmpty());
        assertEquals("[init 2]", game.toString());
        assertEquals("[error 服务器维护中]", screens.toString());
    }

    @Test
    public void theAgreementChainEndsInOnAccept() {
        boolean[] accepted = new boolean[1];
        TwAPI.getInstance().showAgreement(activity, () -> accepted[0] = true);
        await(() -> !screens.isEmpty());
        assertEquals("[agreement 1]", screens.toString());
        SDKPlugin.getInstance().getPluginResultListener().onAgreementAndPermissionSuccess();
        assertTrue(accepted[0]);
    }

    @Test
    public void aLoginGivesTheGameItsUserWithTokenAndExtension() throws Exception {
        initSdk();
        login("player1", "secret1");
        assertEquals(Integer.parseInt(TwBaseInfo.gSessionObj.getUid()), user.getUserID());
        assertEquals(16, user.getToken().length());
        JSONObject extension = new JSONObject(user.getExtension());
        assertEquals("release", extension.getString("en"));
        assertEquals("https://gameres.example/", extension.getString("domain"));
    }

    @Test
    public void logoutEndsTheSessionAtTheServerAndTellsTheGame() {
        initSdk();
        login("player1", "secret1");
        TwAPI.getInstance().logout(activity);
        await(() -> game.contains("logout 1"));
        assertFalse(Accounts.loggedIn("player1"));
        assertEquals(null, TwBaseInfo.gSessionObj.getSessionid());
    }

    @Test
    public void roleDataReachesTheServerAndAnEndedSessionAsksForANewLogin() throws Exception {
        initSdk();
        login("player1", "secret1");
        TWUserExtraData role = new TWUserExtraData();
        role.setRoleName("剑客");
        role.setRoleLevel("12");
        TwAPI.getInstance().submitExtendData(activity, role);
        await(() -> ReportActions.roles().size() == 1);
        JSONObject sent = new JSONObject((String) ReportActions.roles().get(0).get("role"));
        assertEquals("剑客", sent.getString("roleName"));
        assertEquals("12", sent.getString("roleLevel"));

        SdkServer.reset();
        TwAPI.getInstance().submitExtendData(activity, role);
        await(() -> screens.contains("overdue"));
        assertTrue(ReportActions.roles().isEmpty());
    }

    @Test
    public void exitAsksAndOnlyAConfirmationLeaves() {
        initSdk();
        TwAPI.getInstance().exit(activity);
        click(DialogInterface.BUTTON_NEGATIVE);
        TwAPI.getInstance().exit(activity);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[init 1, exit false, exit true]", game.toString());
    }

    private static void click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
