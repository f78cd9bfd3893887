/*
 * Starts MainActivity from scratch and follows the SDK's start-up dialogs: the agreement and
 * storage permission before the game engine exists, forced and by-link updates, the notices before
 * and after login, the real-name form and its tips, and a refused init followed by an ended
 * session. Each test sets the server's replies through the static fields of StartupActions or
 * InitActions before startGame, because the start-up requests choose which dialogs open. Dialogs
 * are found by their fragment tags in the top activity, and each phone.events() read drops what it
 * returns, so checks see only what happened since the last read.
 */
package com.eltator.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.ljzcly.lysymb.MainActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import proguard.login.AgreementDialog;
import sdkserver.Accounts;
import sdkserver.InitActions;
import sdkserver.SdkServer;
import sdkserver.StartupActions;

/** The SDK's start-up screens, from the game's start on the phone, against the server stand-in. */
public class StartupJobsTest extends SdkTestCase {
    /**
     * The Robolectric application, whose preferences, started services and files directory the
     * checks read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The player's account has a phone: no bind-phone tips in the way. */
    @Before
    public void anAccountWithAPhone() {
        Accounts.add("player1", "secret1", "13800000001");
    }

    /**
     * Gives null once no fragment with that tag remains; the download loop stops on that.
     */
    private DialogFragment fragment(String tag) {
        return (DialogFragment) phone.top().getFragmentManager().findFragmentByTag(tag);
    }

    private View view(String tag, String id) {
        return fragment(tag).getView().findViewById(TwUtils.addRInfo("id", id));
    }

    private String text(String tag, String id) {
        return ((TextView) view(tag, id)).getText().toString();
    }

    /**
     * Init counts as done once the INITLOGINDATA preference holds anything other than the default
     * passed here.
     */
    private boolean initDone() {
        return !"".equals(SPUtils.get(app, "INITLOGINDATA", ""));
    }

    @Test
    public void theFirstStartAsksTheAgreementAndPermissionsThenStartsTheGameAndShowAgreeAsksAgain() {
        // The engine instance before launch; comparing it with last() afterwards shows whether a
        // new game engine was created.
        EgretNativeAndroid before = EgretNativeAndroid.last();
        phone.launch(MainActivity.class);
        assertTrue(phone.events().contains("dialog: AgreementDialog TwTemporaryAgreementDialog"));
        // The same instance: no engine is made while the agreement is still open.
        assertSame(before, EgretNativeAndroid.last());
        phone.tap("同意");
        assertTrue(phone.events().contains("permissions asked: " + Manifest.permission.WRITE_EXTERNAL_STORAGE + " (allow | deny)"));
        // Denying the permission still starts the engine and completes the SDK init.
        phone.answer(false);
        assertNotSame(before, EgretNativeAndroid.last());
        assertTrue(initDone());

        // Drops the events so far, so the next check sees only what showAgree causes: a second
        // agreement dialog under its own tag.
        phone.events();
        js("showAgree", "");
        assertTrue(phone.events().contains("dialog: AgreementDialog TwTemporaryAgreementDialog2"));
    }

    @Test
    public void refusingTheAgreementEndsTheGameBeforeItStarts() {
        EgretNativeAndroid before = EgretNativeAndroid.last();
        phone.launch(MainActivity.class);
        // Refusing closes MainActivity with no new engine, no stored init data and the agreement
        // not recorded as accepted.
        phone.tap("不同意");
        assertTrue(phone.events().contains("activity closes: MainActivity"));
        assertSame(before, EgretNativeAndroid.last());
        assertFalse(initDone());
        assertFalse(AgreementDialog.isAccepted(app));
    }

    @Test
    public void aForcedUpdateCannotBeClosedAndDownloadsThePackageWithProgress() {
        // With latestVersion 2 and updateType "3" the update offered cannot be dismissed: the
        // dialog is not cancelable and its close icon is GONE.
        StartupActions.latestVersion = 2;
        StartupActions.updateType = "3";
        startGame();
        assertTrue(phone.events().contains("dialog: VersionUpdateDialog versionUpdateDialog"));
        assertFalse(fragment("versionUpdateDialog").isCancelable());
        assertEquals(View.GONE, view("versionUpdateDialog", "eltator_iv_close_dia").getVisibility());

        phone.tap("立即更新");
        String events = phone.events().toString();
        // Settles up to 100 times until the progress dialog goes, keeping the events read before
        // and after, since each read drops them.
        for (int i = 0; i < 100 && fragment("downLoadDialog") != null; i++) {
            phone.settle();
        }
        events += phone.events();
        assertTrue(events, events.contains("dialog: DownloadProgressDialog downLoadDialog"));
        // The download service gets the package URL as its task id, the file written is larger
        // than 64 KiB, and an intent for the package-archive MIME type is seen.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals("https://sdkapi.example/" + StartupActions.PACKAGE, download.getStringExtra("downloadTaskId"));
        assertTrue(new File(app.getFilesDir(), "lysymb.apk").length() > 64 * 1024);
        assertTrue(events.contains("typ=application/vnd.android.package-archive"));
    }

    @Test
    public void anUpdateByLinkOpensItAndShowsTheDownloadTips() {
        StartupActions.latestVersion = 2;
        // updateType "2" with downloadType "1" makes the update button open the download tips
        // dialog.
        StartupActions.updateType = "2";
        StartupActions.downloadType = "1";
        startGame();
        phone.tap("立即更新");
        assertTrue(phone.events().contains("dialog: DownloadTipsDialog tipsDialog"));
    }

    @Test
    public void theServersNoticesShowBeforeAndAfterLogin() {
        // The first notice opens during start-up and the second only after the login; each dialog
        // is logged with its URL.
        StartupActions.noticeBeforeLogin = SdkServer.map("show", 1, "type", 1, "url", "https://sdkapi.example/notice.html");
        StartupActions.noticeAfterLogin = SdkServer.map("show", 1, "type", 2, "url", "https://sdkapi.example/activity.html",
                "aspectRatio", 1.5f);
        startGame();
        assertTrue(phone.events().contains("dialog: NoticeBeforeLoginDialog https://sdkapi.example/notice.html"));
        login("player1", "secret1");
        assertTrue(phone.events().contains("dialog: ActivityDialog https://sdkapi.example/activity.html"));
    }

    @Test
    public void theRealNameCheckRefusesBadInputAndTheServerAcceptsAMinorWhoThenGetsTheTips() {
        // With real-name required the form opens right after the login, and its close icon is
        // GONE.
        StartupActions.realNameRequired = true;
        startGame();
        login("player1", "secret1");
        assertTrue(phone.events().contains("dialog: AuthenticationDialog twAuthenticationDialog"));
        assertEquals(View.GONE, view("twAuthenticationDialog", "eltator_iv_close_dia").getVisibility());
        phone.tap("提交认证");
        assertTrue(phone.events().contains("toast: 请输入真实姓名"));
        phone.type("eltator_et_realname", "张三");
        // Three submits fail in turn: no name, a number of the wrong length, then an 18-digit
        // number that the next one differs from only in its last digit, and that next one is
        // accepted.
        phone.type("eltator_et_idcard", "11010120");
        phone.tap("提交认证");
        assertTrue(phone.events().contains("toast: 身份证号码格式不正确"));
        phone.type("eltator_et_idcard", "110101201001010016");
        phone.tap("提交认证");
        assertTrue(phone.events().contains("toast: 身份证号码无效"));
        phone.type("eltator_et_idcard", "110101201001010015");
        phone.tap("提交认证");
        assertTrue(phone.events().contains("toast: 实名认证成功"));
        // After the accepted check the session's fcm is "1".
        assertEquals("1", TwBaseInfo.gSessionObj.getFcm());

        // Logs out, reopens the login and comes back in through the saved accounts' fast login,
        // after which the anti-addiction tips open and their text ends with the hotline line.
        js("changeAccount", "");
        js("click_login", "");
        phone.tap("切换账号");
        phone.tap("eltator_cb_accept_agreement");
        phone.tap("eltator_fast_login_btn");
        assertTrue(phone.events().contains("dialog: TwCommomDialog twAntiAddictionTips"));
        assertTrue(text("twAntiAddictionTips", "eltator_tv_dialog_content").endsWith("咨询电话：400-000-0000"));
    }

    @Test
    public void aRefusedInitShowsWhyAndAnEndedSessionAsksForANewLoginWhoseButtonLogsOut() {
        // Setting a maintenance message makes the server refuse init, and the refusal dialog shows
        // that same message.
        InitActions.maintenance = "服务器维护中";
        startGame();
        assertTrue(phone.events().contains("dialog: TwCommomDialog onAuthResult"));
        assertEquals("服务器维护中", text("onAuthResult", "eltator_tv_dialog_content"));
        phone.tap("确定");

        // Without a login after the refused init, the report meets an ended session; confirming
        // that dialog sends loginOut with an empty value to the game.
        js("dataReport", "{}");
        assertTrue(phone.events().contains("dialog: TwCommomDialog loginOverdueDialog"));
        phone.tap("确定");
        assertTrue(phone.events().contains("game <- {\"callName\":\"loginOut\",\"value\":\"\"}"));
    }
}
