/*
 * Binds a phone from the tips dialog that login shows for an account without one. A wrong SMS code
 * is refused and the right one binds; the session then records the binding, and the security page
 * shows it. Clearing the session's flag and logging in again shows that the login sets the flag
 * anew.
 */
package proguard.login;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.eltator.gamesdk.status.TwBaseInfo;

import org.junit.Test;

import proguard.com.com.core.ui.proguard.UserCenterTestCase;
import sdkserver.Accounts;

public class BindPhoneDialogTest extends UserCenterTestCase {

    @Test
    public void aPhoneBindsWithItsSmsCodeAndTheCenterShowsItBound() {
        initSdk();
        login("hero01", "pass123");
        tap(dialog("BindPhoneTipsDialog").getView(), "eltator_btn_bind_phone");
        View bind = dialog("twBindingPhoneDialog").getView();
        type(bind, "eltator_account_phone", "13800000002");
        tap(bind, "eltator_btn_get_code");
        awaitToast("验证码已发送");
        // 111111 if the sent code is 000000, otherwise 000000, so this code is always wrong.
        type(bind, "eltator_et_input_code", "000000".equals(Accounts.codeSentTo("13800000002")) ? "111111" : "000000");
        tap(bind, "eltator_btn_bind_phone");
        awaitToast("验证码错误");
        type(bind, "eltator_et_input_code", Accounts.codeSentTo("13800000002"));
        tap(bind, "eltator_btn_bind_phone");
        awaitToast("手机绑定成功");
        assertEquals(1, TwBaseInfo.gSessionObj.getBindPhone());
        openCenter("security");
        assertEquals("已绑定手机", text(page().getView(), "eltator_tv_phone"));
        TwBaseInfo.gSessionObj.setBindPhone(0);
        login("hero01", "pass123");
        assertEquals(1, TwBaseInfo.gSessionObj.getBindPhone());
    }
}
