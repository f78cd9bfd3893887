package proguard.login;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

import proguard.com.com.core.ui.proguard.UserCenterTestCase;
import sdkserver.Accounts;

public class AccountUpgradeDialogTest extends UserCenterTestCase {

    @Test
    public void theAccountTakesTheNewNameAndPasswordWithTheCodeSentToItsPhone() {
        initSdk();
        Accounts.add("tw123456", "random12", "13800000003");
        login("tw123456", "random12");
        new AccountUpgradeDialog().show(activity.getFragmentManager(), "twAccountUpgradeDialog");
        View upgrade = dialog("twAccountUpgradeDialog").getView();
        type(upgrade, "eltator_account_input_account", "hero03");
        type(upgrade, "eltator_et_ungraccount_password", "newpass3");
        tap(upgrade, "eltator_btn_getverificationcode");
        awaitToast("验证码已成功发送");
        type(upgrade, "eltator_verificationcode_input", "000000".equals(Accounts.codeSentTo("13800000003")) ? "111111" : "000000");
        afterFastClickTime();
        tap(upgrade, "eltator_btn_upgrade_account");
        awaitToast("验证码错误");
        type(upgrade, "eltator_verificationcode_input", Accounts.codeSentTo("13800000003"));
        afterFastClickTime();
        tap(upgrade, "eltator_btn_upgrade_account");
        await(() -> activity.getFragmentManager().findFragmentByTag("twAccountUpgradeDialog") == null);
        assertEquals("ok", tryLogin("hero03", "newpass3"));
        assertEquals("账号不存在", tryLogin("tw123456", "random12"));
    }
}
