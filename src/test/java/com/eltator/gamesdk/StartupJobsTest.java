package com.eltator.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.eventlistener.TwPluginListener;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.ljzcly.lysymb.MainActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import proguard.com.com.core.proguard.PermissionManager;
import proguard.login.AgreementDialog;
import sdkserver.Accounts;
import sdkserver.InitActions;
import sdkserver.SdkServer;
import sdkserver.StartupActions;
import start.Phone;

/** The SDK's start-up screens, from the game's start on the phone, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Phone phone;
    private List<String> events;

    @Before
    public void setUp() {
        SdkServer.startOnce();
        SdkServer.reset();
        TwBaseInfo.gSessionObj = new LoginReturn();
        // the SDK's own screens, as SDKPlugin makes them, in place of a listener an earlier test set
        SDKPlugin.getInstance().setPluginListener(new TwPluginListener(null));
        phone = new Phone();
    }

    private void launch() {
        phone.launch(MainActivity.class);
        events = phone.events();
    }

    /** A player who accepted the agreement and allowed storage before. */
    private void launchAgain() {
        SPUtils.put(app, AgreementDialog.ACCEPTED_KEY, true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
    }

    private void login(String name) {
        if (!Accounts.exists(name)) {
            Accounts.add(name, "secret1", "13800000001");
        }
        LoginInfoBean[] reply = new LoginInfoBean[1];
        AccessRepository.provide().loginByAccount(name, "secret1", new Contract.LoginCallback() {
            public void onLoginSuccess(LoginInfoBean bean) { reply[0] = bean; }
            public void onLoginFail(int code, String msg, String data, String requestStr) { throw new AssertionError(msg); }
        });
        while (reply[0] == null) {
            phone.settle();
        }
        TwBaseInfo.gSessionObj.setInfoBean(phone.top(), reply[0]);
        SDKPlugin.getInstance().getPluginResultListener().onLoginResult(TwBaseInfo.gSessionObj.toUser());
        phone.settle();
        events = phone.events();
    }

    private void js(String callName, String value) {
        phone.js("sendToNative", "{\"callName\":\"" + callName + "\",\"value\":\"" + value + "\"}");
        events = phone.events();
    }

    private DialogFragment fragment(String tag) {
        return (DialogFragment) phone.top().getFragmentManager().findFragmentByTag(tag);
    }

    private View view(String tag, String id) {
        return fragment(tag).getView().findViewById(TwUtils.addRInfo("id", id));
    }

    private String text(String tag, String id) {
        return ((TextView) view(tag, id)).getText().toString();
    }

    private boolean initDone() {
        return !"".equals(SPUtils.get(app, "INITLOGINDATA", ""));
    }

    @Test
    public void theFirstStartAsksTheAgreementAndPermissionsThenStartsTheGameAndShowAgreeAsksAgain() {
        EgretNativeAndroid before = EgretNativeAndroid.last();
        launch();
        assertTrue(events.toString(), events.contains("dialog: AgreementDialog TwTemporaryAgreementDialog"));
        assertSame(before, EgretNativeAndroid.last());
        phone.tap("同意");
        Activity activity = phone.top();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        activity.onRequestPermissionsResult(PermissionManager.REQUEST_CODE, asked, new int[]{PackageManager.PERMISSION_DENIED});
        phone.settle();
        assertNotSame(before, EgretNativeAndroid.last());
        assertTrue(initDone());

        js("showAgree", "");
        assertTrue(events.toString(), events.contains("dialog: AgreementDialog TwTemporaryAgreementDialog2"));
    }

    @Test
    public void refusingTheAgreementEndsTheGameBeforeItStarts() {
        EgretNativeAndroid before = EgretNativeAndroid.last();
        launch();
        phone.tap("不同意");
        assertTrue(phone.events().contains("activity closes: MainActivity"));
        assertSame(before, EgretNativeAndroid.last());
        assertFalse(initDone());
        assertFalse(AgreementDialog.isAccepted(app));
    }

    @Test
    public void aForcedUpdateCannotBeClosedAndDownloadsThePackageWithProgress() {
        StartupActions.latestVersion = 2;
        StartupActions.updateType = "3";
        launchAgain();
        assertTrue(events.toString(), events.contains("dialog: VersionUpdateDialog versionUpdateDialog"));
        assertFalse(fragment("versionUpdateDialog").isCancelable());
        assertEquals(View.GONE, view("versionUpdateDialog", "eltator_iv_close_dia").getVisibility());

        phone.tap("立即更新");
        String events = phone.events().toString();
        for (int i = 0; i < 100 && fragment("downLoadDialog") != null; i++) {
            phone.settle();
        }
        events += phone.events();
        assertTrue(events, events.contains("dialog: DownloadProgressDialog downLoadDialog"));
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals("https://sdkapi.example/" + StartupActions.PACKAGE, download.getStringExtra("downloadTaskId"));
        assertTrue(new File(app.getFilesDir(), "lysymb.apk").length() > 64 * 1024);
        assertTrue(events.contains("typ=application/vnd.android.package-archive"));
    }

    @Test
    public void anUpdateByLinkOpensItAndShowsTheDownloadTips() {
        StartupActions.latestVersion = 2;
        StartupActions.updateType = "2";
        StartupActions.downloadType = "1";
        launchAgain();
        phone.tap("立即更新");
        assertTrue(phone.events().contains("dialog: DownloadTipsDialog tipsDialog"));
    }

    @Test
    public void theServersNoticesShowBeforeAndAfterLogin() {
        StartupActions.noticeBeforeLogin = SdkServer.map("show", 1, "type", 1, "url", "https://sdkapi.example/notice.html");
        StartupActions.noticeAfterLogin = SdkServer.map("show", 1, "type", 2, "url", "https://sdkapi.example/activity.html",
                "aspectRatio", 1.5f);
        launchAgain();
        assertTrue(events.toString(), events.contains("dialog: NoticeBeforeLoginDialog https://sdkapi.example/notice.html"));
        login("player1");
        assertTrue(events.toString(), events.contains("dialog: ActivityDialog https://sdkapi.example/activity.html"));
    }

    @Test
    public void theRealNameCheckRefusesBadInputAndTheServerAcceptsAMinorWhoThenGetsTheTips() {
        StartupActions.realNameRequired = true;
        launchAgain();
        login("player1");
        assertTrue(events.toString(), events.contains("dialog: AuthenticationDialog twAuthenticationDialog"));
        assertEquals(View.GONE, view("twAuthenticationDialog", "eltator_iv_close_dia").getVisibility());
        phone.tap("提交认证");
        assertTrue(phone.events().contains("toast: 请输入真实姓名"));
        phone.type("eltator_et_realname", "张三");
        phone.type("eltator_et_idcard", "11010120");
        phone.tap("提交认证");
        assertTrue(phone.events().contains("toast: 身份证号码格式不正确"));
        phone.type("eltator_et_idcard", "110101201001010016");
        phone.tap("提交认证");
        assertTrue(phone.events().contains("toast: 身份证号码无效"));
        phone.type("eltator_et_idcard", "110101201001010015");
        phone.tap("提交认证");
        assertTrue(phone.events().contains("toast: 实名认证成功"));
        assertEquals("1", TwBaseInfo.gSessionObj.getFcm());

        login("player1");
        assertTrue(events.toString(), events.contains("dialog: TwCommomDialog twAntiAddictionTips"));
        assertTrue(text("twAntiAddictionTips", "eltator_tv_dialog_content").endsWith("咨询电话：400-000-0000"));
    }

    @Test
    public void aRefusedInitShowsWhyAndAnEndedSessionAsksForANewLoginWhoseButtonLogsOut() {
        InitActions.maintenance = "服务器维护中";
        launchAgain();
        assertTrue(events.toString(), events.contains("dialog: TwCommomDialog onAuthResult"));
        assertEquals("服务器维护中", text("onAuthResult", "eltator_tv_dialog_content"));
        phone.tap("确定");

        js("dataReport", "{}");
        assertTrue(events.toString(), events.contains("dialog: TwCommomDialog loginOverdueDialog"));
        phone.tap("确定");
        assertTrue(phone.events().contains("game <- {\"callName\":\"loginOut\",\"value\":\"\"}"));
    }
}
