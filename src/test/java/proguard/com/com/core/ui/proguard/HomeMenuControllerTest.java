/*
 * Logs an account in, opens the user center at its first page and walks its whole menu. The header
 * shows the account name, the menu holds exactly eight entries, and clicking each entry in turn
 * swaps the content area to that entry's page and marks that index selected. The last page reached
 * is then checked for the title passed in its arguments and the address its web view loaded.
 */
package proguard.com.com.core.ui.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;

import proguard.com.com.internal.usercenter.eltator.AccountSecurityView;
import proguard.com.com.internal.usercenter.eltator.AccountView;
import proguard.com.com.internal.usercenter.eltator.ActiveCheckView;
import proguard.com.com.internal.usercenter.eltator.AgreementFragment;
import proguard.com.com.internal.usercenter.eltator.AnnouncementFragment;
import proguard.com.com.internal.usercenter.eltator.DeleteAccountView;
import proguard.com.com.internal.usercenter.eltator.RechargeRecordView;
import proguard.com.com.internal.usercenter.eltator.VipMemberFragment;

public class HomeMenuControllerTest extends UserCenterTestCase {

    @Test
    public void theCenterShowsTheServersMenuAndEachItemOpensItsPage() {
        initSdk();
        login("hero01", "pass123");
        openCenter(null);
        assertEquals("hero01", text(center.getView(), "eltator_tv_account"));
        // Expected page class for each menu position, in the order the server's menu lists them;
        // the count assertion below ties the menu's length to this array.
        Class<?>[] pages = {AccountView.class, AccountSecurityView.class, VipMemberFragment.class, RechargeRecordView.class,
                AnnouncementFragment.class, AgreementFragment.class, DeleteAccountView.class, ActiveCheckView.class};
        assertEquals(pages.length, center.menuAdapter.getCount());
        for (int i = 0; i < pages.length; i++) {
            // The click goes through the list's item-click path with no row view; the page swap
            // happens later on the main looper, hence the wait before the selection is read.
            center.menuList.performItemClick(null, i, i);
            Class<?> page = pages[i];
            await(() -> page.isInstance(page()));
            assertEquals(i, center.menuAdapter.getSelected());
        }
        // After the loop the shown page is the last entry's, so these checks apply to that page.
        assertEquals("活动", ((ActiveCheckView) page()).getArguments().getString("title"));
        assertEquals("https://sdkapi.example/activity.html", shadowOf(((ActiveCheckView) page()).webView).getLastLoadedUrl());
    }
}
