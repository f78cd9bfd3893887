/*
 * Drives the account center dialog, opened directly on the activity's fragment manager, through
 * logout, password change and account upgrade. Each of these ends the session and closes the
 * center, which the game's logout event and fresh login attempts confirm. An upgrade first
 * requires binding a phone through the hint and bind dialogs. Only then does the center's upgrade
 * entry open the upgrade form. The SMS code for each step is read back from the account store.
 */
package proguard.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.eltator.gamesdk.status.TwBaseInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import proguard.com.com.core.ui.proguard.UserCenterTestCase;
import sdkserver.Accounts;

public class AccountCenterDialogTest extends UserCenterTestCase {

    /**
     * Shows the dialog under its tag and waits until it has a dialog window before handing back
     * its view.
     */
    private View openAccountCenter() {
        new AccountCenterDialog().show(activity.getFragmentManager(), "twAccountCenterDialog");
        return dialog("twAccountCenterDialog").getView();
    }

    @Test
    public void logoutEndsTheSessionAndTellsTheGame() {
        initSdk();
        login("hero01", "pass123");
        // Logout must end the server session, hide the latest dialog and remove the center
        // fragment.
        tap(openAccountCenter(), "eltator_tv_unsubscribe");
        await(() -> game.contains("logout 1"));
        assertFalse(Accounts.loggedIn("hero01"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("twAccountCenterDialog"));
    }

    @Test
    public void thePasswordChangesAndTheCountdownLogsOut() {
        initSdk();
        login("hero01", "pass123");
        tap(openAccountCenter(), "eltator_change_psd");
        View change = dialog("twUserCenterDialog").getView();
        type(change, "eltator_old_psd", "pass123");
        type(change, "eltator_new_psd", "newpass1");
        type(change, "eltator_again_new_psd", "newpass2");
        tap(change, "eltator_btn_login_account");
        awaitToast("您两次输入的密码不一致!");
        type(change, "eltator_again_new_psd", "newpass1");
        // The second confirm would fall within the fast-click guard after the first, so the
        // guard's time is let pass first.
        afterFastClickTime();
        tap(change, "eltator_btn_login_account");
        // This is only waited for: its presence shows the change succeeded, and its countdown
        // leads to the logout awaited next.
        dialog("TwLogoutAfterUpdataAccountDialog");
        await(() -> game.contains("logout 1"));
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("twAccountCenterDialog"));
        assertEquals("密码错误", tryLogin("hero01", "pass123"));
        assertEquals("ok", tryLogin("hero01", "newpass1"));
    }

    @Test
    public void anUpgradeTakesTheNewNameAndPasswordWithTheCodeSentToTheBoundPhone() {
        initSdk();
        // A tw-prefixed account with no phone, so the center's upgrade entry shows the hint that
        // leads to phone binding first.
        Accounts.add("tw123456", "random12", "");
        login("tw123456", "random12");
        tap(openAccountCenter(), "eltator_tv_account_upgrade");
        tap(dialog("twAccountUpgradeHintDialog").getView(), "eltator_btn_upgrade_account");
        View bind = dialog("twBindingPhoneDialog").getView();
        type(bind, "eltator_account_phone", "13800000003");
        tap(bind, "eltator_btn_get_code");
        awaitToast("验证码已发送");
        type(bind, "eltator_et_input_code", Accounts.codeSentTo("13800000003"));
        tap(bind, "eltator_btn_bind_phone");
        awaitToast("手机绑定成功");

        // Back in the center, which is still open, the same entry now opens the upgrade form
        // because a phone is bound.
        tap(dialog("twAccountCenterDialog").getView(), "eltator_tv_account_upgrade");
        View upgrade = dialog("twAccountUpgradeDialog").getView();
        type(upgrade, "eltator_account_input_account", "hero03");
        type(upgrade, "eltator_et_ungraccount_password", "newpass3");
        tap(upgrade, "eltator_btn_getverificationcode");
        awaitToast("验证码已成功发送");
        // Made to differ from the sent code by choosing 111111 or 000000, so the server refuses it
        // with a toast.
        type(upgrade, "eltator_verificationcode_input", "000000".equals(Accounts.codeSentTo("13800000003")) ? "111111" : "000000");
        // Each upgrade tap is spaced past the fast-click guard, because a tap on the same dialog
        // came just before it.
        afterFastClickTime();
        tap(upgrade, "eltator_btn_upgrade_account");
        awaitToast("验证码错误");
        type(upgrade, "eltator_verificationcode_input", Accounts.codeSentTo("13800000003"));
        afterFastClickTime();
        tap(upgrade, "eltator_btn_upgrade_account");
        View countdown = dialog("TwLogoutAfterUpdataAccountDialog").getView();
        assertEquals("账号升级成功!\n为了账号的安全,请使用新账密重新登录!", text(countdown, "eltator_tv_back_login_notify"));
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("twAccountCenterDialog"));
        await(() -> game.contains("logout 1"));
        assertEquals("ok", tryLogin("hero03", "newpass3"));
        // The upgrade renames the account: the new name logs in, and the old one no longer exists.
        assertEquals("账号不存在", tryLogin("tw123456", "random12"));
    }
}
