package proguard.com.com.tanwan1.com;

import android.app.Activity;
import android.net.Uri;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.eventbus.event.PayResultEvent;
import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for Alipay, the pay service that the SDK hands the server's order string to. Billing is
 * not rebuilt here: every payment is answered as not paid, cancelled by the user (code 33). Only a
 * test sets {@link #paid}; the stand-in then pays as the service would, telling the order's
 * notify_url that the trade succeeded, and answers paid (code 10). The answer goes to the plugin's
 * result listener and, as a PayResultEvent, to the pay panel.
 */
public class AlipayHelper {

    /** Whether payments are answered as paid; only tests set it. */
    public static boolean paid = false;

    private final Activity activity;

    public AlipayHelper(Activity activity) {
        this.activity = activity;
    }

    public void pay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = paid && notifyPaid(orderInfo);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int code = success ? 10 : 33;
                        SDKPlugin.getInstance().getPluginResultListener().onResult(code, success ? "pay success" : "pay cancel");
                        EventBus.getDefault().post(new PayResultEvent(code, success ? "支付成功" : "支付取消"));
                    }
                });
            }
        }).start();
    }

    /**
     * Tells the notify_url in the pay information that its out_trade_no was paid; true when the
     * server took it.
     */
    static boolean notifyPaid(String payInfo) {
        Uri info = Uri.parse("pay://order?" + payInfo);
        try {
            String notifyUrl = info.getQueryParameter("notify_url");
            URL url = new URL(Uri.parse(notifyUrl).buildUpon()
                    .appendQueryParameter("out_trade_no", info.getQueryParameter("out_trade_no"))
                    .appendQueryParameter("trade_status", "TRADE_SUCCESS").build().toString());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                return connection.getResponseCode() == 200;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return false;
        }
    }
}
