/*
 * Drives the security page's password change both ways. First the old password is used: a
 * mismatched confirmation is refused with a toast, and a matching one brings the logout countdown.
 * Then, after logging in again, the SMS code is used: a wrong code is refused before the right one
 * succeeds. changePassword only fills the two new-password fields and taps confirm, so the method
 * chosen before it decides which check the server applies. The game's event list and fresh login
 * attempts confirm that each change took effect.
 */
package proguard.com.com.internal.usercenter.eltator;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

import proguard.com.com.core.ui.proguard.UserCenterTestCase;
import sdkserver.Accounts;

public class AccountSecurityViewTest extends UserCenterTestCase {

    /**
     * Returns the page so that callers can keep working on the same view.
     */
    private View changePassword(String newPassword, String confirm) {
        View page = page().getView();
        type(page, "eltator_et_new_password", newPassword);
        type(page, "eltator_et_confirm_password", confirm);
        tap(page, "eltator_btn_confirm");
        return page;
    }

    @Test
    public void thePasswordChangesWithTheOldOneOrAnSmsCodeAndAMismatchIsRefused() {
        initSdk();
        Accounts.add("hero01", "pass123", "13800000001");
        login("hero01", "pass123");
        openCenter("security");
        // The old password is typed once and stays in its field for both confirm taps below.
        type(page().getView(), "eltator_et_old_password", "pass123");
        changePassword("newpass1", "newpass2");
        awaitToast("您两次输入的密码不一致!");
        changePassword("newpass1", "newpass1");
        View countdown = dialog("TwLogoutAfterUpdataAccountDialog").getView();
        assertEquals("密码修改成功!\n为了账号的安全,请使用新密码重新登录!", text(countdown, "eltator_tv_back_login_notify"));
        await(() -> game.contains("logout 1"));
        assertEquals("密码错误", tryLogin("hero01", "pass123"));
        assertEquals("ok", tryLogin("hero01", "newpass1"));

        login("hero01", "newpass1");
        openCenter("security");
        // Switches to the code method before asking for a code; the code is read back from the
        // account store only once the send request has reached it.
        tap(page().getView(), "eltator_rb_by_code");
        tap(page().getView(), "eltator_btn_get_code");
        await(() -> Accounts.codeSentTo("13800000001") != null);
        // Picks a code sure to differ from the one sent: 111111 if the server sent 000000,
        // otherwise 000000.
        type(page().getView(), "eltator_et_code", "000000".equals(Accounts.codeSentTo("13800000001")) ? "111111" : "000000");
        changePassword("newpass2", "newpass2");
        awaitToast("错误码：30030004  验证码错误");
        type(page().getView(), "eltator_et_code", Accounts.codeSentTo("13800000001"));
        changePassword("newpass2", "newpass2");
        tap(dialog("TwLogoutAfterUpdataAccountDialog").getView(), "eltator_tv_back_login");
        // Two login/logout pairs, one for each successful change, since each change ends the
        // session.
        assertEquals("[login hero01, logout 1, login hero01, logout 1]", game.toString());
        assertEquals("ok", tryLogin("hero01", "newpass2"));
    }
}
