/*
 * Checks the recharge record page against records seeded on the server. It pages ten rows at a
 * time and narrows the rows by payment status and time range. Each tap's effect is awaited through
 * the page label and the row count together.
 */
package proguard.com.com.internal.usercenter.eltator;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

import java.time.LocalDate;

import proguard.com.com.core.ui.proguard.UserCenterTestCase;
import sdkserver.UserCenterActions;

public class RechargeRecordViewTest extends UserCenterTestCase {

    private RechargeRecordView records() {
        return (RechargeRecordView) page();
    }

    /** Taps the view and waits for the page that the server's reply brings. */
    private void show(String tapped, String page, int count) {
        tap(records().getView(), tapped);
        // Both the label and the adapter size must match, since the reply may update one before
        // the other.
        await(() -> page.equals(text(records().getView(), "eltator_tv_page")) && records().adapter.getCount() == count);
    }

    @Test
    public void theServersRecordsShowFilteredByTimeAndStatusAPageAtATime() {
        initSdk();
        login("hero01", "pass123");
        // Twelve records for hero01, three days apart (0 to 33 days back). Indices 0, 4 and 8 are
        // unpaid and the other nine are paid. At ten a page, 12 records give 1/2, with two rows on
        // page 2.
        for (int day = 0; day < 12; day++) {
            UserCenterActions.addRecord("hero01", LocalDate.now().minusDays(day * 3).toString(), "礼包" + day, 6, day % 4 != 0);
        }
        // A record under another account, which must not show in hero01's list.
        UserCenterActions.addRecord("other1", LocalDate.now().toString(), "月卡", 30, true);
        openCenter("recharge_record");
        await(() -> records().adapter.getCount() == 10);
        View view = records().getView();
        assertEquals("1/2", text(view, "eltator_tv_page"));
        assertEquals("礼包0", records().adapter.getItem(0).getProductName());
        show("eltator_btn_next", "2/2", 2);
        // The filters combine. Unpaid gives the three. Week then keeps only today's record, since
        // indices 0 to 2 fall within 6 days and only 0 is unpaid. Paid in that week gives indices
        // 1 and 2.
        show("eltator_rb_unpaid", "1/1", 3);
        assertEquals("2", records().adapter.getItem(0).getStatus());
        show("eltator_rb_week", "1/1", 1);
        assertEquals(LocalDate.now().toString(), records().adapter.getItem(0).getPayTime());
        show("eltator_rb_paid", "1/1", 2);
        // Paid within the month range is expected to give seven rows: indices 1 to 3, 5 to 7 and
        // 9, up to 27 days back. The paid record 30 days back falls outside.
        show("eltator_rb_month", "1/1", 7);
    }
}
