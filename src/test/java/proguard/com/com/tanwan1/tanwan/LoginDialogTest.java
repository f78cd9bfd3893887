/*
 * Runs the phone-screen login from the game's login call onward. It covers quick registration,
 * account and SMS-code login, saved-account automatic and one-tap login, password reset, the
 * server's verification step, one-key login and back navigation. Each test starts from an
 * initialized SDK and drives the top window through phone by view id or visible text. Outcomes are
 * judged by the game's event list, toasts, dialog fragments found by tag and the server's account
 * store. The SMS code is read from that store after sending, and a wrong code is made by choosing
 * whichever of two fixed codes differs from it.
 */
package proguard.com.com.tanwan1.tanwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eltator.gamesdk.SdkTestCase;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

import proguard.login.RegisterSuccessDialog;
import sdkserver.Accounts;
import sdkserver.LoginActions;
import sdkserver.StartupActions;

/** The login's jobs, from the game's login through the SDK's own screens on, against the server stand-in. */
public class LoginDialogTest extends SdkTestCase {

    @Before
    public void initTheSdk() {
        initSdk();
    }

    /**
     * Looks views up only in the topmost window, so a view lying under a dialog is not found.
     */
    private View view(String id) {
        return phone.topWindow().findViewById(TwUtils.addRInfo("id", id));
    }

    /**
     * Code boxes are groups whose second child is the text field; filling it is enough to submit,
     * and settle lets that submission run.
     */
    private void typeCode(String id, String code) {
        ((EditText) ((ViewGroup) view(id)).getChildAt(1)).setText(code);
        phone.settle();
    }

    private void accountLogin(String account, String password) {
        phone.type("eltator_account_login_ev", account);
        phone.type("eltator_account_login_ev_pwd", password);
        phone.tap("eltator_phone_login_btn");
    }

    @Test
    public void quickRegistrationShowsTheServersAccountSavesTheCardAndLogsIn() {
        // Granting storage lets the registration card be saved as a picture, which is checked
        // below as exactly one file.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openLogin();
        phone.tap("tanwna_ll_register");
        // The quick registration page comes prefilled with the account and password the server
        // proposed.
        String account = text("eltator_register_ev_account");
        String password = text("eltator_register_ev_pwd");
        assertTrue(account.startsWith("tw"));
        phone.tap("eltator_cb_accept_agreement");
        phone.tap("eltator_register_btn");
        // the card, under the bind-phone tips that the login of an account without a phone shows
        View card = activity.getFragmentManager().findFragmentByTag(RegisterSuccessDialog.TAG).getView();
        assertEquals(account, ((TextView) card.findViewById(TwUtils.addRInfo("id", "eltator_account_hint"))).getText().toString());
        assertEquals(password, ((TextView) card.findViewById(TwUtils.addRInfo("id", "eltator_psd_hint"))).getText().toString());
        File[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, pictures.length);
        assertEquals("[login " + account + "]", game.toString());
        // the player changes account before the card's countdown closes it: no real-name notice follows
        TwAPI.getInstance().logout(activity);
        phone.pass(5000);
        // Both fragments are looked up by tag after the 5 s have passed, so a card left open or a
        // notice shown late would fail here.
        assertNull(activity.getFragmentManager().findFragmentByTag(RegisterSuccessDialog.TAG));
        assertNull(activity.getFragmentManager().findFragmentByTag("twAuthenticationNoticeDialog"));
    }

    @Test
    public void aRegistrationThatTheServerAsksTheRealNameCheckOfOffersNoNoticeOverIt() {
        // With the server asking for a real-name check, registration goes straight to the
        // authentication dialog, and after the same 5 s neither the card nor the notice remains.
        StartupActions.realNameRequired = true;
        openLogin();
        phone.tap("tanwna_ll_register");
        phone.tap("eltator_cb_accept_agreement");
        phone.tap("eltator_register_btn");
        assertTrue(phone.events().contains("dialog: AuthenticationDialog twAuthenticationDialog"));
        phone.pass(5000);
        assertNull(activity.getFragmentManager().findFragmentByTag(RegisterSuccessDialog.TAG));
        assertNull(activity.getFragmentManager().findFragmentByTag("twAuthenticationNoticeDialog"));
    }

    @Test
    public void accountLoginRefusesAnEmptyFieldAndAWrongPassword() {
        Accounts.add("player1", "secret1", "");
        openLogin();
        phone.tap("eltator_ll_account_login");
        phone.tap("eltator_cb_accept_agreement");
        // An empty password is stopped before any request, with a toast. A wrong password comes
        // back from the server as a dialog, which its left button dismisses.
        accountLogin("player1", "");
        assertTrue(toasted("请确认账号或密码不为空~"));
        accountLogin("player1", "wrong1");
        assertTrue(text("eltator_tv_dialog_content").contains("密码错误"));
        phone.tap("eltator_tv_dialog_lift");
        accountLogin("player1", "secret1");
        assertEquals("[login player1]", game.toString());
    }

    @Test
    public void smsCodeLoginTakesOnlyTheCodeTheServerSent() {
        openLogin();
        phone.type("eltator_phone_login_ev_phone", "13800000002");
        phone.tap("eltator_cb_accept_agreement");
        phone.tap("eltator_phone_login_btn_next");
        String code = Accounts.codeSentTo("13800000002");
        // Sure to differ from the sent code: 111111 if 000000 was sent, 000000 otherwise. No login
        // may follow.
        typeCode("eltator_phone_login_ev_code", code.equals("000000") ? "111111" : "000000");
        assertTrue(game.isEmpty());
        typeCode("eltator_phone_login_ev_code", code);
        assertEquals("[login 13800000002]", game.toString());
    }

    @Test
    public void aSavedAccountLogsInAutomaticallyOrWithOneTapAndCanBeRemoved() {
        Accounts.add("player1", "secret1", "");
        openLogin();
        phone.tap("eltator_ll_account_login");
        phone.tap("eltator_cb_accept_agreement");
        accountLogin("player1", "secret1");

        // Opening again with a saved account shows the loading screen naming it; settling for 3.3
        // s lets the automatic login fire.
        openLogin();
        assertTrue(text("eltator_tv_loading_text").contains("player1"));
        for (long end = System.currentTimeMillis() + 3300; System.currentTimeMillis() < end; ) {
            phone.settle();
        }
        assertEquals("[login player1, login player1]", game.toString());

        openLogin();
        // Switching account stops the automatic login and shows the saved account selected.
        // One-tap login still needs the agreement ticked, so the game's count stays at 2 until it
        // is.
        phone.tap("eltator_btn_swi_account");
        assertEquals("player1", text("eltator_fast_login_tv_selected"));
        phone.tap("eltator_fast_login_btn");
        assertTrue(toasted("请先阅读并同意用户及隐私协议"));
        assertEquals(2, game.size());
        phone.tap("eltator_cb_accept_agreement");
        phone.tap("eltator_fast_login_btn");
        assertEquals(3, game.size());

        openLogin();
        phone.tap("eltator_btn_swi_account");
        // Removing the only saved account empties the stored list and falls back to the phone
        // login page.
        phone.tap("eltator_fast_login_ll_v1");
        phone.tap("eltator_iv_del_account");
        assertTrue(LoginInfoUtils.getInnerLoginInfo(activity).isEmpty());
        assertTrue(view("eltator_phone_login_ev_phone").isShown());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSentToTheAccountsPhone() {
        Accounts.add("player3", "oldpass1", "13800000003");
        openLogin();
        phone.tap("eltator_ll_account_login");
        phone.tap("eltator_cb_accept_agreement");
        phone.type("eltator_account_login_ev", "player3");
        phone.tap("eltator_account_login_tv_reset_pwd");
        // The reset page shows the account's phone with its middle digits starred. The first OK
        // asks for the code, and the second submits the code and the new password.
        assertTrue(text("eltator_reset_tv_tips").contains("138****0003"));
        phone.tap("eltator_reset_btn_ok");
        typeCode("eltator_reset_ev_code", Accounts.codeSentTo("13800000003"));
        phone.type("eltator_reset_ev_pwd", "newpass1");
        phone.tap("eltator_reset_btn_ok");
        accountLogin("player3", "oldpass1");
        assertTrue(text("eltator_tv_dialog_content").contains("密码错误"));
        phone.tap("eltator_tv_dialog_lift");
        accountLogin("player3", "newpass1");
        assertEquals("[login player3]", game.toString());
    }

    @Test
    public void aLoginTheServerWantsVerifiedGoesThroughWithThePhoneCodeOrTheIdDigits() {
        Accounts.add("player4", "secret4", "13800000004");
        // The server asks for verification of this account, which is registered with an ID number;
        // the first round passes by phone code.
        LoginActions.askVerification("player4", "110101199001011234");
        openLogin();
        phone.tap("eltator_ll_account_login");
        phone.tap("eltator_cb_accept_agreement");
        accountLogin("player4", "secret4");
        phone.tap("eltator_btn_phone_verify");
        String code = Accounts.codeSentTo("13800000004");
        typeCode("eltator_et_verify_code", code.equals("000000") ? "111111" : "000000");
        assertTrue(game.isEmpty());
        typeCode("eltator_et_verify_code", code);
        assertEquals("[login player4]", game.toString());

        // With automatic login off, the saved account waits for the one-tap button. The ID route
        // then takes the last six characters of the registered number, 011234.
        SPUtils.put(activity, "isautologin", false);
        LoginActions.askVerification("player4", "110101199001011234");
        openLogin();
        phone.tap("eltator_cb_accept_agreement");
        phone.tap("eltator_fast_login_btn");
        phone.tap("eltator_btn_idcard_verify");
        typeCode("eltator_et_verify_code", "011234");
        assertEquals("[login player4, login player4]", game.toString());
    }

    @Test
    public void oneKeyLoginLogsInTheAccountOfTheDevicesNumber() {
        // The stored init data is edited in place to turn one-key login on before the dialog reads
        // it.
        String init = (String) SPUtils.get(activity, "INITLOGINDATA", "");
        SPUtils.put(activity, "INITLOGINDATA", init.replace("\"onceLoginStatus\":0", "\"onceLoginStatus\":1"));
        // One-key login uses the device's number, and the server creates an account under it.
        phone.setSimNumber("13800000005");
        openLogin();
        // Tapped by its visible label, since phone.tap also matches text.
        phone.tap("本机号码一键登录");
        assertEquals("[login 13800000005]", game.toString());
        assertTrue(Accounts.exists("13800000005"));
    }

    @Test
    public void backReturnsToThePreviousPage() {
        openLogin();
        phone.tap("eltator_ll_account_login");
        assertTrue(view("eltator_account_login_ev").isShown());
        // Back from the account page returns to the phone login page, where the back arrow is
        // hidden.
        phone.tap("eltator_include_tittle_bar_img_back");
        assertTrue(view("eltator_phone_login_ev_phone").isShown());
        assertFalse(view("eltator_include_tittle_bar_img_back").isShown());
    }
}
