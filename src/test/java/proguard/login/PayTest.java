package proguard.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.plugin.PluginListener;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.SdkTestCase;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.utils.IsFastClickUtils;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.Calendar;

import proguard.com.com.tanwan1.com.AlipayHelper;
import proguard.com.com.tanwan1.com.WechatPayHelper;
import sdkserver.PayActions;

/** The game's payment through the pay panel, against the server and the pay services' stand-ins. */
public class PayTest extends SdkTestCase {

    @Before
    public void logIn() {
        SDKPlugin.getInstance().setPluginListener(new PluginListener() {
            @Override
            public void sdkPay(Activity a, TWPayParams payParams, TWOrder order) {
                payParams.setOrderID(order.getOrderId());
                payParams.setVoucher(order.getVoucher());
                PayDialogFragment dialog = new PayDialogFragment();
                Bundle args = new Bundle();
                args.putSerializable("TWPayParams", payParams);
                dialog.setArguments(args);
                a.getFragmentManager().beginTransaction().add(dialog, "twPayDialog").commitAllowingStateLoss();
            }
        });
        initSdk();
        login("player1", "secret1");
        IsFastClickUtils.setFastClickTrue("AliPayTag");
        IsFastClickUtils.setFastClickTrue("");
        game.clear();
    }

    @After
    public void unpaid() {
        AlipayHelper.paid = false;
        WechatPayHelper.paid = false;
    }

    private PayDialogFragment panel;

    /** The game pays 6 yuan; the pay panel opens on the order the server created. */
    private String pay() {
        panel = null;
        TWPayParams params = new TWPayParams();
        params.setPrice(6);
        params.setProductName("60钻石");
        params.setOrderID("cp-" + System.nanoTime());
        params.setExtension("{\"title_block\":\"充值\",\"body_block\":\"6元\",\"desc_block\":\"60钻石\"}");
        TwAPI.getInstance().payV2(activity, params);
        await(() -> (panel = (PayDialogFragment) activity.getFragmentManager().findFragmentByTag("twPayDialog")) != null
                && panel.getDialog() != null && panel.getDialog().isShowing());
        return panel.payParams.getOrderID();
    }

    private View view(String id) {
        return panel.getDialog().findViewById(TwUtils.addRInfo("id", id));
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** Lets seconds pass, 5 s at a time, each step's server replies arriving before the next. */
    private void pass(int seconds) throws InterruptedException {
        for (int s = 0; s < seconds; s += 5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Thread.sleep(150);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private int ordersSaved(String orderId) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath(OrderDbUtils.DB_NAME).getPath(), null, 0);
        try (Cursor cursor = db.rawQuery("SELECT pay_params FROM tw_order WHERE order_id = ?", new String[]{orderId})) {
            return cursor.getCount();
        } finally {
            db.close();
        }
    }

    @Test
    public void alipayAnswersUnpaidUnlessATestPays() {
        install("com.eg.android.AlipayGphone");
        String unpaid = pay();
        view("eltator_ll_zfbpay").performClick();
        await(() -> game.contains("pay 33"));
        assertFalse(PayActions.order(unpaid).isPaid);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AlipayHelper.paid = true;
        String paid = pay();
        view("eltator_ll_zfbpay").performClick();
        await(() -> game.contains("pay 10"));
        assertTrue(PayActions.order(paid).isPaid);
        assertEquals("alipay_aop", PayActions.order(paid).channel);
    }

    @Test
    public void wechatAppComesBackUnpaidUnlessATestPays() {
        install("com.tencent.mm");
        pay();
        view("eltator_ll_wxpay").performClick();
        await(() -> game.contains("pay 11"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WechatPayHelper.paid = true;
        String paid = pay();
        view("eltator_ll_wxpay").performClick();
        await(() -> game.contains("pay 10"));
        assertTrue(PayActions.order(paid).isPaid);
    }

    @Test
    public void wechatQrCodePollsUntilPaidOrTimeOut() throws Exception {
        String orderId = pay();
        view("eltator_ll_wxpay").performClick();
        await(() -> view("eltator_ll_qr").isShown() && ((ImageView) view("eltator_iv_qr")).getDrawable() != null);
        assertEquals("使用微信扫一扫，快速支付", ((TextView) view("eltator_tv_select_qr")).getText().toString());
        pass(10);
        assertTrue(game.isEmpty());
        PayActions.markPaid(orderId);
        pass(5);
        assertEquals("[pay 10]", game.toString());

        pay();
        view("eltator_ll_wxpay").performClick();
        await(() -> view("eltator_ll_qr").isShown());
        pass(115);
        assertEquals("[pay 10]", game.toString());
        pass(10);
        assertEquals("[pay 10, pay 11]", game.toString());
    }

    @Test
    public void closingThePanelCancels() {
        pay();
        view("eltator_iv_close_dia").performClick();
        await(() -> game.contains("pay 33"));
    }

    @Test
    public void openOrderIsKeptLocallyUntilPaid() throws Exception {
        String orderId = pay();
        view("eltator_ll_zfbpay").performClick();
        await(() -> view("eltator_ll_qr").isShown());
        assertEquals(1, ordersSaved(orderId));
        PayActions.markPaid(orderId);
        pass(5);
        assertEquals("[pay 10]", game.toString());
        assertEquals(0, ordersSaved(orderId));
    }

    @Test
    public void voucherPickedInTheCouponDialogGoesWithTheOrder() {
        PayActions.addVoucher("player1", "V5", "5元代金券", 5, 6);
        PayActions.addVoucher("player1", "V2", "2元代金券", 2, 1);
        String orderId = pay();
        TextView coupon = (TextView) view("eltator_tv_coupon");
        assertEquals("代金券 -5元", coupon.getText().toString());
        coupon.performClick();
        CouponDialog[] dialog = new CouponDialog[1];
        await(() -> (dialog[0] = (CouponDialog) activity.getFragmentManager().findFragmentByTag("TwCouponDialog")) != null
                && dialog[0].couponList != null && dialog[0].couponList.getChildCount() == 2);
        dialog[0].couponList.getChildAt(1).findViewById(TwUtils.addRInfo("id", "eltator_item_ll")).performClick();
        assertEquals("代金券 -2元", coupon.getText().toString());
        view("eltator_ll_zfbpay").performClick();
        await(() -> PayActions.order(orderId).payRequests == 1);
        assertEquals("V2", PayActions.order(orderId).voucher);
        assertEquals(4f, PayActions.order(orderId).paid, 0.001);
    }

    @Test
    public void payRecordsOfTheChosenMonth() {
        String orderId = pay();
        PayActions.markPaid(orderId);
        view("eltator_tv_pay_record").performClick();
        PayRecordDialog[] records = new PayRecordDialog[1];
        await(() -> (records[0] = (PayRecordDialog) activity.getFragmentManager().findFragmentByTag("TwPayRecordDialog")) != null
                && records[0].recordList != null && records[0].recordList.getChildCount() == 1);
        assertEquals("合计：6元", records[0].moneyText.getText().toString());

        records[0].selectImage.performClick();
        DatePickerDialog[] picker = new DatePickerDialog[1];
        await(() -> (picker[0] = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("TwSelectPayRecordDialog")) != null
                && picker[0].popup != null);
        picker[0].monthLayout.performClick();
        int otherMonth = (Calendar.getInstance().get(Calendar.MONTH) + 1) % 12;
        ListView months = picker[0].popup.listView;
        months.performItemClick(null, otherMonth, otherMonth);
        picker[0].confirmButton.performClick();
        await(() -> records[0].moneyText.getText().toString().equals("合计：0元"));
        assertEquals(0, records[0].recordList.getAdapter().getCount());
    }

    @Test
    public void secondTapWithinTheFastClickTimeStartsNoSecondPayment() {
        String orderId = pay();
        view("eltator_ll_zfbpay").performClick();
        view("eltator_ll_zfbpay").performClick();
        await(() -> view("eltator_ll_qr").isShown());
        assertEquals(1, PayActions.order(orderId).payRequests);
    }
}
