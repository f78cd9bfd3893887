/*
 * Drives the SDK's payment flow end to end under Robolectric. Each test starts the game logged in
 * as player1, sends a `pay` call through the JS bridge, and waits for the pay panel fragment
 * tagged twPayDialog. It then clicks panel views by resource name and checks two things: the pay
 * callback codes the game receives, and the server-side order read through PayActions. `playUntil`
 * is the shared pump: it settles the phone and collects the code of every payCallback event into
 * `payCallbacks`, which keeps growing across all payments in one test. `pass` advances the main
 * looper's clock in 5 s steps to drive timed polling.
 */
package proguard.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.SdkTestCase;
import com.eltator.gamesdk.utils.IsFastClickUtils;
import com.eltator.gamesdk.utils.TwUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import proguard.com.com.tanwan1.com.AlipayHelper;
import proguard.com.com.tanwan1.com.WechatPayHelper;
import sdkserver.PayActions;

/** The game's `pay` through the pay panel, against the server and the pay services' stand-ins. */
public class PayTest extends SdkTestCase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callback codes in arrival order, never cleared within a test, so `paid` always compares the
     * whole history.
     */
    private final List<String> payCallbacks = new ArrayList<>();
    /**
     * The last pay panel opened; `pay(ext)` waits for a different one, so a second payment in a
     * test does not reuse the first panel.
     */
    private PayDialogFragment panel;

    @Before
    public void startTheGameLoggedIn() {
        IsFastClickUtils.setFastClickTrue("AliPayTag");
        IsFastClickUtils.setFastClickTrue("");
        startGame();
        login("player1", "secret1");
    }

    @After
    public void unpaid() {
        // These are static flags that outlive the test instance, so they are reset to keep a
        // paying test from making a later test's payment succeed.
        AlipayHelper.paid = false;
        WechatPayHelper.paid = false;
    }

    /** Runs the app until done holds. */
    private void playUntil(BooleanSupplier done) {
        // A 10 s wall-clock deadline: if `done` never holds, the loop ends in a "timed out"
        // assertion failure instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            phone.settle();
            for (String event : phone.events()) {
                if (event.contains("payCallback")) {
                    // The event text carries JSON escaped once more, so the pattern matches a
                    // backslash before each quote, as in `\"code\":-1`, and keeps only the number.
                    // For example, that text yields "-1". An event without such a code is added
                    // unchanged.
                    payCallbacks.add(event.replaceAll(".*\\\\\"code\\\\\":(-?\\d+).*", "$1"));
                }
            }
        }
    }

    private String pay() throws Exception {
        return pay("{\"title_block\":\"充值\",\"body_block\":\"6元\"}");
    }

    /** The game pays 6 yuan with its ext; the pay panel opens on the order the server created. */
    private String pay(String ext) throws Exception {
        // The nanoTime suffix gives each call its own game order id, so a test that pays twice
        // gets two separate orders.
        JSONObject data = new JSONObject().put("uid", "1").put("money", 6).put("product_name", "60钻石")
                .put("order_id", "cp-" + System.nanoTime()).put("ext", ext);
        // `value` holds `data` as a string inside the outer JSON, so ext ends up encoded twice.
        phone.js("sendToNative", new JSONObject().put("callName", "pay").put("value", data.toString()).toString());
        playUntil(() -> {
            Fragment fragment = phone.top().getFragmentManager().findFragmentByTag("twPayDialog");
            // Waiting until the dialog exists as well as the fragment means the panel's views can
            // be looked up as soon as this returns.
            return fragment != null && fragment != panel && ((PayDialogFragment) fragment).getDialog() != null;
        });
        panel = (PayDialogFragment) phone.top().getFragmentManager().findFragmentByTag("twPayDialog");
        // Returns the order id held in the panel's pay params, not the `cp-` id, and the tests
        // pass it to PayActions.
        return panel.payParams.getOrderID();
    }

    private View view(String id) {
        // Ids are resolved by name at run time through TwUtils.addRInfo with the "id" resource
        // type.
        return panel.getDialog().findViewById(TwUtils.addRInfo("id", id));
    }

    private void paid(String... codes) {
        // The wait ends once at least as many codes as expected have arrived, so an extra code
        // collected in the same pump still fails the equality check.
        playUntil(() -> payCallbacks.size() >= codes.length);
        assertEquals(List.of(codes), payCallbacks);
    }

    /** Lets seconds pass, 5 s at a time, the server's replies of each step arriving before the next. */
    private void pass(int seconds) throws InterruptedException {
        // Runs once per started 5 s, so pass(10) takes 2 steps, pass(115) takes 23 and pass(12)
        // would take 3.
        for (int s = 0; s < seconds; s += 5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // A real pause, because idling the looper's clock does not wait for replies that
            // arrive off the main thread.
            Thread.sleep(150);
            playUntil(() -> true);
            phone.settle();
        }
    }

    private int ordersSaved(String orderId) {
        // Opens the SDK's own order database file by path; flag 0 is OPEN_READWRITE.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(OrderDbUtils.DB_NAME).getPath(), null, 0);
        // Counts rows for this order id, which is 1 while the order is open and 0 once it is paid.
        try (Cursor cursor = db.rawQuery("SELECT pay_params FROM tw_order WHERE order_id = ?", new String[]{orderId})) {
            return cursor.getCount();
        } finally {
            db.close();
        }
    }

    @Test
    public void alipayAnswersUnpaidUnlessATestPays() throws Exception {
        phone.install("com.eg.android.AlipayGphone");
        String unpaid = pay();
        view("eltator_ll_zfbpay").performClick();
        // With Alipay installed but no test paying, the game gets code 2 and the server order
        // stays unpaid.
        paid("2");
        assertFalse(PayActions.order(unpaid).isPaid);

        phone.pass(5000);
        AlipayHelper.paid = true;
        String paid = pay();
        view("eltator_ll_zfbpay").performClick();
        // Codes accumulate, so the first payment's 2 stays ahead of this payment's 0.
        paid("2", "0");
        assertTrue(PayActions.order(paid).isPaid);
        assertEquals("alipay_aop", PayActions.order(paid).channel);
    }

    @Test
    public void wechatAppComesBackUnpaidUnlessATestPays() throws Exception {
        phone.install("com.tencent.mm");
        pay();
        view("eltator_ll_wxpay").performClick();
        // The WeChat app path gives code 1 when no test pays.
        paid("1");

        phone.pass(1000);
        WechatPayHelper.paid = true;
        String paid = pay();
        view("eltator_ll_wxpay").performClick();
        paid("1", "0");
        assertTrue(PayActions.order(paid).isPaid);
    }

    @Test
    public void wechatQrCodePollsUntilPaidOrTimeOut() throws Exception {
        String orderId = pay();
        view("eltator_ll_wxpay").performClick();
        playUntil(() -> view("eltator_ll_qr").isShown() && ((ImageView) view("eltator_iv_qr")).getDrawable() != null);
        assertEquals("使用微信扫一扫，快速支付", ((TextView) view("eltator_tv_select_qr")).getText().toString());
        // Two 5 s polling steps on an unpaid order produce no callback at all.
        pass(10);
        assertTrue(payCallbacks.isEmpty());
        PayActions.markPaid(orderId);
        // One step after the server marks the order paid, the panel reports 0.
        pass(5);
        paid("0");

        pay();
        view("eltator_ll_wxpay").performClick();
        playUntil(() -> view("eltator_ll_qr").isShown());
        // The second order is never paid. After 115 s nothing new has arrived, and within the next
        // 10 s code 1 follows, so the panel gives up somewhere in that window.
        pass(115);
        assertEquals(List.of("0"), payCallbacks);
        pass(10);
        paid("0", "1");
    }

    @Test
    public void backOnTheQrCodeCancelsAndEndsThePolling() throws Exception {
        pay();
        view("eltator_ll_zfbpay").performClick();
        playUntil(() -> view("eltator_ll_qr").isShown());
        phone.back();
        paid("2");
        // Well past the QR timeout seen above, no code beyond the back press's 2 arrives, showing
        // the polling has stopped.
        pass(125);
        assertEquals(List.of("2"), payCallbacks);
    }

    @Test
    public void closingThePanelCancelsAndAnExtThatIsNotJsonStillOpensIt() throws Exception {
        // "x" is not JSON, yet the panel still opens.
        pay("x");
        view("eltator_iv_close_dia").performClick();
        paid("2");
    }

    @Test
    public void openOrderIsKeptLocallyUntilPaid() throws Exception {
        String orderId = pay();
        view("eltator_ll_zfbpay").performClick();
        playUntil(() -> view("eltator_ll_qr").isShown());
        assertEquals(1, ordersSaved(orderId));
        PayActions.markPaid(orderId);
        pass(5);
        paid("0");
        assertEquals(0, ordersSaved(orderId));
    }

    @Test
    public void voucherPickedInTheCouponDialogGoesWithTheOrder() throws Exception {
        PayActions.addVoucher("player1", "V5", "5元代金券", 5, 6);
        PayActions.addVoucher("player1", "V2", "2元代金券", 2, 1);
        String orderId = pay();
        TextView coupon = (TextView) view("eltator_tv_coupon");
        // The panel preselects the 5 yuan voucher on opening.
        assertEquals("代金券 -5元", coupon.getText().toString());
        coupon.performClick();
        // A one-element array lets the lambda store the dialog it finds, because lambdas can only
        // read effectively final locals.
        CouponDialog[] dialog = new CouponDialog[1];
        playUntil(() -> (dialog[0] = (CouponDialog) phone.top().getFragmentManager().findFragmentByTag("TwCouponDialog")) != null
                && dialog[0].couponList != null && dialog[0].couponList.getChildCount() == 2);
        // Index 1 is the second voucher, the 2 yuan one.
        dialog[0].couponList.getChildAt(1).findViewById(TwUtils.addRInfo("id", "eltator_item_ll")).performClick();
        assertEquals("代金券 -2元", coupon.getText().toString());
        view("eltator_ll_zfbpay").performClick();
        playUntil(() -> PayActions.order(orderId).payRequests == 1);
        assertEquals("V2", PayActions.order(orderId).voucher);
        // 6 yuan minus the 2 yuan voucher leaves 4.
        assertEquals(4f, PayActions.order(orderId).paid, 0.001);
    }

    @Test
    public void payRecordsOfTheChosenMonth() throws Exception {
        // The order is paid at once, so this month's list shows one record totalling 6 yuan.
        PayActions.markPaid(pay());
        view("eltator_tv_pay_record").performClick();
        PayRecordDialog[] records = new PayRecordDialog[1];
        playUntil(() -> (records[0] = (PayRecordDialog) phone.top().getFragmentManager().findFragmentByTag("TwPayRecordDialog")) != null
                && records[0].recordList != null && records[0].recordList.getChildCount() == 1);
        assertEquals("合计：6元", records[0].moneyText.getText().toString());

        records[0].selectImage.performClick();
        DatePickerDialog[] picker = new DatePickerDialog[1];
        playUntil(() -> (picker[0] = (DatePickerDialog) phone.top().getFragmentManager().findFragmentByTag("TwSelectPayRecordDialog")) != null
                && picker[0].popup != null);
        picker[0].monthLayout.performClick();
        // Calendar.MONTH counts from 0, so this picks the month after the current one and wraps
        // December (11) to January (0). For example, in March (2) it gives position 3. The only
        // record is in the current month, so the chosen month totals 0.
        int otherMonth = (Calendar.getInstance().get(Calendar.MONTH) + 1) % 12;
        picker[0].popup.listView.performItemClick(null, otherMonth, otherMonth);
        picker[0].confirmButton.performClick();
        playUntil(() -> records[0].moneyText.getText().toString().equals("合计：0元"));
        assertEquals(0, records[0].recordList.getAdapter().getCount());
    }

    @Test
    public void secondTapWithinTheFastClickTimeStartsNoSecondPayment() throws Exception {
        String orderId = pay();
        view("eltator_ll_zfbpay").performClick();
        // The second tap comes straight after the first, inside the fast-click window.
        view("eltator_ll_zfbpay").performClick();
        playUntil(() -> view("eltator_ll_qr").isShown());
        // Only one pay request reaches the server despite the two taps.
        assertEquals(1, PayActions.order(orderId).payRequests);
    }
}
