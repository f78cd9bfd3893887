/*
 * Deletes an account from the user center. The password and the SMS code sent to the account's
 * phone are entered, and the delete button opens a confirmation dialog. After confirming, a
 * success dialog is dismissed. The game has then received a deletion event, the user center dialog
 * is gone, and a login reports the account as missing.
 */
package proguard.com.com.internal.usercenter.eltator;

import static org.junit.Assert.assertEquals;

import android.view.View;


import org.junit.Test;

import proguard.com.com.core.ui.proguard.UserCenterTestCase;
import sdkserver.Accounts;

public class DeleteAccountViewTest extends UserCenterTestCase {

    @Test
    public void aConfirmedDeletionEndsTheAccountAndTellsTheGame() {
        initSdk();
        Accounts.add("hero01", "pass123", "13800000004");
        login("hero01", "pass123");
        openCenter("delete_account");
        View view = page().getView();
        type(view, "eltator_et_password", "pass123");
        tap(view, "eltator_btn_get_code");
        // The code can be read from the account store only after the send request has reached it,
        // so it is awaited before typing.
        await(() -> Accounts.codeSentTo("13800000004") != null);
        type(view, "eltator_et_code", Accounts.codeSentTo("13800000004"));
        tap(view, "eltator_btn_delete");
        // Both dialogs are found by tag after waiting for their windows; the right button confirms
        // and the left one closes the success notice.
        tap(dialog("deleteAccountConfirm").getView(), "eltator_tv_dialog_right");
        tap(dialog("deleteSuccess").getView(), "eltator_tv_dialog_lift");
        assertEquals("[login hero01, deleted true]", game.toString());
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("HomeMenuDialogFragment"));
        assertEquals("账号不存在", tryLogin("hero01", "pass123"));
    }
}
