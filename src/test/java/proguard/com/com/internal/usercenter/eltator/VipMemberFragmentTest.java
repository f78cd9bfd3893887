/*
 * Opens the VIP page for an account with three seeded records. It checks the level, the growth
 * still needed, the progress bar and the rights grid, whose entries show either unlocked or the
 * level that unlocks them. Clicking a locked entry opens a popup with that right's explanation.
 * The rule link swaps in a web page, and its back arrow restores the same VIP fragment.
 */
package proguard.com.com.internal.usercenter.eltator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;

import proguard.com.com.core.ui.proguard.UserCenterTestCase;
import sdkserver.UserCenterActions;

public class VipMemberFragmentTest extends UserCenterTestCase {

    @Test
    public void theVipPageShowsTheLevelTheRightsTheirExplanationAndTheRule() {
        initSdk();
        login("hero01", "pass123");
        // The expected numbers leave out the unpaid record: paid growth is 30+34 = 64, and being
        // 34 short of VIP3 puts that level at 98.
        UserCenterActions.addRecord("hero01", "2024-05-01", "月卡", 30, true);
        UserCenterActions.addRecord("hero01", "2024-05-02", "礼包", 34, true);
        UserCenterActions.addRecord("hero01", "2024-05-03", "礼包", 98, false);
        openCenter("vip");
        // The page must be the VIP fragment and must also have its rights loaded, since the rights
        // arrive with a later reply.
        await(() -> page() instanceof VipMemberFragment && ((VipMemberFragment) page()).rightsAdapter.getCount() > 0);
        VipMemberFragment vip = (VipMemberFragment) page();
        View view = vip.getView();
        assertEquals("当前等级VIP2", text(view, "eltator_tv_vip"));
        assertEquals("还差34成长值可升级到VIP3", text(view, "eltator_tv_progress"));
        assertEquals(50, ((ProgressBar) find(view, "eltator_pb_vip")).getProgress());
        assertEquals(5, vip.rightsAdapter.getCount());
        // Rows are built straight from the adapter with no recycled view, so each call inflates a
        // fresh row for that position.
        View unlocked = vip.rightsAdapter.getView(1, null, vip.rightsGrid);
        assertEquals("已解锁", ((TextView) unlocked.findViewById(id("eltator_tv_status"))).getText().toString());
        View locked = vip.rightsAdapter.getView(2, null, vip.rightsGrid);
        assertEquals("VIP3解锁", ((TextView) locked.findViewById(id("eltator_tv_status"))).getText().toString());

        // The locked row is passed as the clicked view; the popup then shows the explanation of
        // that right.
        vip.rightsGrid.performItemClick(locked, 2, 2);
        assertTrue(vip.explainPopup.isShowing());
        assertEquals("VIP3起每月可领取一次专属礼包",
                ((TextView) vip.explainPopup.getContentView().findViewById(id("eltator_tv_explain"))).getText().toString());
        vip.explainPopup.dismiss();

        tap(view, "eltator_tv_vip_rule");
        await(() -> page() instanceof WebViewFragment);
        assertEquals("VIP规则", text(page().getView(), "eltator_tv_title"));
        assertEquals("https://sdkapi.example/vip_rule.html", shadowOf(((WebViewFragment) page()).webView).getLastLoadedUrl());
        tap(page().getView(), "eltator_iv_back");
        // The back arrow must return the same fragment instance, not a rebuilt one.
        await(() -> page() == vip);
    }
}
