/*
 * Exercises the SDK's other login dialogs: the older dialog chosen by a manifest flag, the
 * account-list and channel dialogs chosen by channel id, password reset, QR-code login and the tap
 * captcha. holdAnswers and noDeviceAccounts replace server actions per test and keep each action's
 * first handler in held; the @After method puts those handlers back so that later tests see the
 * normal server. A held answer blocks on a latch, which lets a test close a dialog before its
 * request returns and then release the answer or a dropped connection. Outcomes are judged by the
 * game's events, toasts, visible views and fragment tags.
 */
package proguard.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eltator.gamesdk.SdkTestCase;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.defineview.TapVerificationView;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import sdkserver.Accounts;
import sdkserver.SdkServer;
import sdkserver.VariantActions;

/** The login variants' jobs, from the game's login through the SDK's own screens on, against the server stand-in. */
public class LoginVariantsTest extends SdkTestCase {

    /**
     * Original handler for each replaced action, stored only on the first replacement so that
     * restoring never puts back a wrapper.
     */
    private final Map<String, SdkServer.Action> held = new HashMap<>();

    @Before
    public void initTheSdk() {
        initSdk();
    }

    /** The server holds its answers to action until the latch opens; then answers, or with fail drops the connection. */
    private CountDownLatch holdAnswers(String action, boolean fail) {
        // The server's action table is a private static field, so it is read by reflection to get
        // the current handler.
        Map<String, SdkServer.Action> actions = ReflectionHelpers.getStaticField(SdkServer.class, "ACTIONS");
        // On a second hold of the same action, the table holds the previous wrapper. Taking the
        // saved original instead keeps wrappers from nesting, which would otherwise leave a second
        // latch waiting behind the first.
        SdkServer.Action answer = held.containsKey(action) ? held.get(action) : actions.get(action);
        held.put(action, answer);
        CountDownLatch open = new CountDownLatch(1);
        SdkServer.on(action, p -> {
            try {
                // This blocks the thread serving the request, not the test thread, which meanwhile
                // goes on to close dialogs.
                open.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            if (fail) {
                throw new IllegalStateException("connection dropped");
            }
            return answer.answer(p);
        });
        return open;
    }

    /** The server knows no accounts played on this device (getuuid answers without a list), as for a new device. */
    private void noDeviceAccounts() {
        Map<String, SdkServer.Action> actions = ReflectionHelpers.getStaticField(SdkServer.class, "ACTIONS");
        // Same rule as holdAnswers: only the first original is kept.
        held.putIfAbsent("getuuid", actions.get("getuuid"));
        SdkServer.on("getuuid", p -> SdkServer.map("ret", 1, "msg", ""));
    }

    @After
    public void answerAgain() {
        // Puts every saved original back into the table.
        held.forEach(SdkServer::on);
    }

    /** The player closes the login (its check's spinner, then the dialog) before the account check's late answer or failure. */
    private void closeBeforeTheAccountCheckReturns() {
        // Runs once with a late answer and once with a late failure.
        for (boolean fail : new boolean[]{false, true}) {
            CountDownLatch check = holdAnswers("searchUserByGame", fail);
            openLogin();
            phone.back();
            phone.back();
            assertTrue(activity.getFragmentManager().findFragmentByTag("logindialog") == null);
            // Released only after the dialog is gone, so the answer or failure reaches a closed
            // dialog; settle lets its callback run.
            check.countDown();
            phone.settle();
        }
        // Restores the normal check now, so the caller's next login is answered at once; held
        // keeps its entries, which are put back again after the test.
        answerAgain();
    }

    /** The build guides players from Tencent's store: the older login dialog. */
    private void openOlderDialog() throws Exception {
        // Setting the flag in the app's meta-data through Robolectric's package manager makes
        // login open the older dialog.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putBoolean("IS_YYB_GUIDE", true);
        openLogin();
        assertTrue(phone.events().contains("dialog: LoginDialog logindialog"));
    }

    private void accountLogin(String account, String password) {
        phone.type("eltator_account_login_account", account);
        phone.type("eltator_account_login_password", password);
        phone.tap("eltator_btn_login_account");
    }

    /**
     * The agreement is ticked after the code is typed and before the login tap; the code is read
     * from the account store once the send request has run.
     */
    private void phoneLogin(String number) {
        phone.type("eltator_phonenum_input", number);
        phone.tap("eltator_btn_getverificationcode");
        phone.type("eltator_verificationcode_input", Accounts.codeSentTo(number));
        phone.tap("eltator_cb_accept_agreement");
        phone.tap("eltator_btn_login_phonenum");
    }

    /** Takes the server's account on the quick registration page; its name. */
    private String quickRegister() {
        // Prefilled by the server: a tw-prefixed name and an eight-character password.
        String account = text("eltator_account_login_account");
        assertTrue(account.startsWith("tw") && text("eltator_account_login_password").length() == 8);
        phone.tap("eltator_cb_accept_agreement");
        phone.tap("eltator_account_login_reg");
        return account;
    }

    @Test
    public void olderDialogLogsInByPhoneCode() throws Exception {
        openOlderDialog();
        phone.tap("eltator_tv_phonelogin");
        phone.tap("eltator_btn_login_phonenum");
        // A login tap with the agreement unticked is refused with the agreement toast.
        assertTrue(toasted("请先阅读并同意用户及隐私协议"));
        phoneLogin("13800000001");
        assertEquals("[login 13800000001]", game.toString());
    }

    @Test
    public void aSentCodeAndAWrongOneLeaveNoSpinnerOverThePhonePage() throws Exception {
        openOlderDialog();
        phone.tap("eltator_tv_phonelogin");
        phone.type("eltator_phonenum_input", "13800000001");
        phone.tap("eltator_btn_getverificationcode");
        assertTrue(toasted("发送验证码成功"));
        // No loading message may remain in the view tree after the send, nor after the wrong code
        // below.
        assertFalse(phone.views().toString().contains("#tv_loadview_msg"));
        phone.tap("eltator_cb_accept_agreement");
        phone.type("eltator_verificationcode_input", Accounts.codeSentTo("13800000001").equals("000000") ? "111111" : "000000");
        phone.tap("eltator_btn_login_phonenum");
        assertTrue(toasted("验证码错误"));
        assertFalse(phone.views().toString().contains("#tv_loadview_msg"));
    }

    @Test
    public void olderDialogLogsInByAccountAndRefusesAWrongPassword() throws Exception {
        Accounts.add("player1", "secret1", "");
        // The server reports no accounts for this device. The first login attempt is refused
        // because the agreement is not yet ticked.
        noDeviceAccounts();
        openOlderDialog();
        accountLogin("player1", "secret1");
        assertTrue(toasted("请先阅读并同意用户及隐私协议"));
        phone.tap("eltator_cb_accept_agreement");
        accountLogin("player1", "wrong11");
        assertTrue(toasted("密码错误"));
        accountLogin("player1", "secret1");
        assertEquals("[login player1]", game.toString());
    }

    @Test
    public void olderDialogClosedWhileItChecksTheAccountsOpensAgainAndLogsIn() throws Exception {
        Accounts.add("player1", "secret1", "");
        // The flag is set before the held check so that the login being closed is the older
        // dialog; openOlderDialog then sets it again to the same value.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putBoolean("IS_YYB_GUIDE", true);
        closeBeforeTheAccountCheckReturns();
        openOlderDialog();
        phone.tap("eltator_cb_accept_agreement");
        accountLogin("player1", "secret1");
        assertEquals("[login player1]", game.toString());
    }

    @Test
    public void olderDialogRegistersTheServersAccountAndLogsItIn() throws Exception {
        openOlderDialog();
        phone.tap("eltator_tv_registeraccount");
        String account = quickRegister();
        assertTrue(Accounts.exists(account));
        assertEquals("[login " + account + "]", game.toString());
    }

    @Test
    public void accountListDialogLogsInAPickedSavedAccount() throws Exception {
        Accounts.add("player1", "secret1", "");
        Accounts.add("player2", "secret2", "");
        // player1, added last, is the account prefilled in the field below.
        LoginInfoUtils.addLoginInfoToSDCard(activity, "player2", "secret2", true);
        LoginInfoUtils.addLoginInfoToSDCard(activity, "player1", "secret1", true);
        TwBaseInfo.gChannelId = "68";
        openLogin();
        assertEquals("player1", text("eltator_account_login_account"));
        // The more button lists the saved accounts, and a row is tapped by its text.
        phone.tap("eltator_account_login_more");
        phone.tap("player2");
        phone.tap("eltator_btn_login_account");
        assertEquals("[login player2]", game.toString());
        // the SD card, which other apps read, keeps the saved accounts' names alone
        File sd = new File(Environment.getExternalStorageDirectory(), "eltator");
        for (File store : new File[]{new File(sd, "accounts"), new File(sd, activity.getPackageName())}) {
            // Both stores must name player2 and hold no text "secret", which both passwords start
            // with.
            String saved = new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8);
            assertTrue(saved, saved.contains("player2") && !saved.contains("secret"));
        }
    }

    @Test
    public void accountListDialogQuickRegistersWithoutSavedAccounts() {
        // These tests reach the account-list dialog with channel id 68; with nothing saved, its
        // registration page is what quickRegister expects.
        TwBaseInfo.gChannelId = "68";
        openLogin();
        String account = quickRegister();
        assertEquals("[login " + account + "]", game.toString());
    }

    @Test
    public void accountListDialogClosedWhileItChecksTheAccountsOpensAgainAndLogsIn() {
        Accounts.add("player1", "secret1", "");
        LoginInfoUtils.addLoginInfoToSDCard(activity, "player1", "secret1", true);
        TwBaseInfo.gChannelId = "68";
        closeBeforeTheAccountCheckReturns();
        openLogin();
        // player1 is prefilled from the card store, so tapping login alone is enough.
        phone.tap("eltator_btn_login_account");
        assertEquals("[login player1]", game.toString());
    }

    @Test
    public void accountListDialogOpensTheMobileLoginPage() {
        TwBaseInfo.gChannelId = "68";
        openLogin();
        phone.tap("eltator_img_verificationcode");
        // The mobile login dialog is added under tag 2 and removed once the phone login succeeds.
        assertTrue(phone.events().contains("dialog: MobileLoginDialog 2"));
        phoneLogin("13800000002");
        assertEquals("[login 13800000002]", game.toString());
        assertTrue(activity.getFragmentManager().findFragmentByTag("2") == null);
    }

    @Test
    public void channelDialogLogsInFromEachTab() {
        Accounts.add("player1", "secret1", "");
        TwBaseInfo.gChannelId = "25";
        // Channel 25 selects the channel dialog. Each of its three tabs logs one account in, and
        // the events follow that order.
        openLogin();
        assertTrue(phone.events().contains("dialog: ChannelLoginDialog logindialog"));
        accountLogin("player1", "secret1");
        openLogin();
        phone.tap("eltator_tv_phonelogin");
        phoneLogin("13800000003");
        openLogin();
        phone.tap("eltator_tv_registeraccount");
        String account = quickRegister();
        assertEquals("[login player1, login 13800000003, login " + account + "]", game.toString());
    }

    @Test
    public void channelDialogListsFiveOfTheDevicesSixAccounts() {
        // Six logins leave six saved accounts on the device and six login events at indices 0 to
        // 5.
        for (int i = 1; i <= 6; i++) {
            login("player" + i, "secret" + i);
        }
        // With automatic login off, opening the login does not log the last account in, so the
        // dialog's list stays usable.
        SPUtils.put(activity, "isautologin", false);
        TwBaseInfo.gChannelId = "25";
        openLogin();
        phone.tap("eltator_account_login_more");
        View rows = phone.topWindow(); // its rows swiped up, as scroll does
        // Descends through first children until it reaches the dropdown's list view.
        while (!(rows instanceof ListView)) {
            rows = ((ViewGroup) rows).getChildAt(0);
        }
        ((ListView) rows).scrollListBy(rows.getHeight());
        phone.settle();
        assertFalse(phone.views().toString().contains("player6"));
        phone.tap("player5");
        phone.tap("eltator_btn_login_account");
        // Index 6 is the seventh event, the login after the six above.
        assertEquals("login player5", game.get(6));
    }

    /** From the older dialog's 忘记密码, the account's code checked: the new password's dialog. */
    private void openSetPassword() throws Exception {
        Accounts.add("player3", "oldpass1", "13800000003");
        openOlderDialog();
        phone.tap("eltator_login_forget_password");
        phone.type("eltator_input_account", "player3");
        phone.type("eltator_input_phone", "13800000003");
        // The code goes to the phone given with the account; the bind button here submits it and
        // leads to the new password's dialog.
        phone.tap("eltator_btn_get_code");
        phone.type("eltator_et_input_code", Accounts.codeSentTo("13800000003"));
        phone.tap("eltator_btn_bind_phone");
    }

    @Test
    public void aForgottenPasswordIsResetByCodeAndTheNewOneLogsIn() throws Exception {
        openSetPassword();
        phone.type("eltator_input_newpsd", "newpass1");
        phone.type("eltator_input_newpsd_again", "newpass2");
        phone.tap("eltator_btn_set_psd");
        assertTrue(toasted("您两次输入的密码不一致!"));
        phone.type("eltator_input_newpsd_again", "newpass1");
        phone.tap("eltator_btn_set_psd");
        assertTrue(toasted("密码重置成功"));
        phone.tap("eltator_cb_accept_agreement");
        accountLogin("player3", "newpass1");
        assertEquals("[login player3]", game.toString());
    }

    @Test
    public void theNewPasswordsDialogRecreatedWithItsActivityResetsTheSameAccount() throws Exception {
        openSetPassword();
        // The phone keeps its activity controllers in a private list. The last one holds the
        // dialog, and it is recreated as on a configuration change.
        List<ActivityController<?>> activities = ReflectionHelpers.getField(phone, "activities");
        activities.get(activities.size() - 1).recreate();
        phone.settle();
        phone.type("eltator_input_newpsd", "newpass1");
        phone.type("eltator_input_newpsd_again", "newpass1");
        phone.tap("eltator_btn_set_psd");
        assertTrue(toasted("密码重置成功"));
        // After the recreation, the reset must still apply to player3.
        assertEquals("ok", tryLogin("player3", "newpass1"));
    }

    /** Logs the account in and opens the link of the QR code with that token; the token. */
    private String scanQrCode(String token) {
        login("player1", "secret1");
        // A VIEW intent with the token in its query is how the link reaches the SDK; settle shows
        // the QR dialog, whose confirm button is tapped next.
        TwAPI.getInstance().onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("eltator://qr?qr_token=" + token)));
        phone.settle();
        phone.tap("eltator_btn_qr_login");
        return token;
    }

    /** Lets the main thread and the dialog's polling thread run for ms of real time. */
    private void runFor(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            // Each pass settles the main looper, then sleeps 50 ms so that the polling thread gets
            // real time to run.
            phone.settle();
            Thread.sleep(50);
        }
    }

    @Test
    public void aConfirmedQrLoginLogsTheOtherScreenInAndThisOneOut() throws Exception {
        String token = scanQrCode(VariantActions.newQrCode());
        // The server records the confirmation at once; the 2.5 s run lets the polling see it, show
        // the toast and log this device out.
        assertEquals("player1", VariantActions.qrLoginOf(token));
        runFor(2500);
        assertTrue(toasted("扫码登录成功，本机账号已退出登录"));
        assertEquals("[login player1, logout 1]", game.toString());
    }

    @Test
    public void aRefusedQrCodeLeavesNoSpinner() throws Exception {
        // The server refuses a token it never issued, and the spinner is taken down.
        scanQrCode("a-code-the-server-never-showed");
        assertTrue(toasted("错误信息：二维码已失效，请重新扫码"));
        assertFalse(phone.views().toString().contains("#tv_loadview_msg"));
    }

    @Test
    public void closingTheQrLoginStopsItsPolling() throws Exception {
        String token = scanQrCode(VariantActions.newQrCode());
        phone.tap("eltator_iv_close_dia");
        // The first run lets any poll already under way finish; the count must then not grow
        // during the second.
        runFor(2500);
        int requests = VariantActions.qrRequests(token);
        runFor(2500);
        assertEquals(requests, VariantActions.qrRequests(token));
        assertEquals("player1", VariantActions.qrLoginOf(token));
    }

    @Test
    public void aQrLoginThatFailsOnTheNetworkClosesWithItsSpinnerAndALateFailureDoesNothing() throws Exception {
        // The latch opens at once, so every QR request fails straight away; the dialog closes and
        // leaves no spinner.
        holdAnswers("v2022/scan_qr_login", true).countDown();
        scanQrCode(VariantActions.newQrCode());
        assertTrue(activity.getFragmentManager().findFragmentByTag("twQrLoginDialog") == null);
        assertFalse(phone.views().toString().contains("#tv_loadview_msg"));
        // This time the failure is held until the dialog has been backed out of and closed.
        CountDownLatch late = holdAnswers("v2022/scan_qr_login", true);
        TwAPI.getInstance().onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("eltator://qr?qr_token=" + VariantActions.newQrCode())));
        phone.settle();
        phone.tap("eltator_btn_qr_login");
        phone.back();
        phone.tap("eltator_iv_close_dia");
        // The events are read and discarded here, so that the check below sees only what the late
        // failure brings.
        phone.events();
        late.countDown();
        phone.settle();
        assertTrue(phone.events().isEmpty());
    }

    /** Each character that the captcha draws, with the place it is drawn at. */
    private List<Object[]> drawnCharacters(TapVerificationView view) {
        List<Object[]> drawn = new ArrayList<>();
        // A Canvas subclass over a bitmap of the view's size records the text and position of each
        // drawText call, so nothing depends on pixels.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(new Object[]{text, x, y});
            }
        });
        return drawn;
    }

    /** Taps the drawn characters in the given order. */
    private void tapInOrder(TapVerificationView view, List<Object[]> drawn, String order) {
        // For each character of order, the first drawn place with that text gets an ACTION_UP at
        // its coordinates. The break keeps this to one tap per character, so a repeated character
        // always hits the same place.
        for (char c : order.toCharArray()) {
            for (Object[] place : drawn) {
                if (place[0].equals(String.valueOf(c))) {
                    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (float) place[1], (float) place[2], 0));
                    break;
                }
            }
        }
        // Settled once after all the taps, so the check's result is applied before the caller
        // looks.
        phone.settle();
    }

    @Test
    public void theTapCaptchaPassesTheRightOrderAndRenewsAfterAWrongOne() throws Exception {
        String init = (String) SPUtils.get(activity, "INITLOGINDATA", "");
        // Editing the stored init data turns the captcha on for the login that follows.
        SPUtils.put(activity, "INITLOGINDATA", init.replace("\"needVerify\":0", "\"needVerify\":1"));
        Accounts.add("player1", "secret1", "");
        openOlderDialog();
        phone.tap("eltator_cb_accept_agreement");
        accountLogin("player1", "secret1");
        TapVerificationView view = phone.topWindow().findViewById(TwUtils.addRInfo("id", "tapVerificationView"));
        String challenge = text("tvVerifyText");
        List<Object[]> drawn = drawnCharacters(view);
        // The reversed challenge is the wrong order: no login follows, and the captcha is redrawn.
        tapInOrder(view, drawn, new StringBuilder(challenge).reverse().toString());
        assertTrue(game.isEmpty());
        List<Object[]> renewed = drawnCharacters(view);
        // After renewal, the first drawn character or its height differs.
        assertNotEquals(drawn.get(0)[0] + "" + drawn.get(0)[2], renewed.get(0)[0] + "" + renewed.get(0)[2]);
        // The renewed challenge, read again and tapped in order, logs in and removes the captcha
        // view.
        tapInOrder(view, renewed, text("tvVerifyText"));
        assertEquals("[login player1]", game.toString());
        assertFalse(view.isAttachedToWindow());
    }
}
