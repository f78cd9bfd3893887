package proguard.com.com.tanwan1.com;

import android.app.Activity;
import android.app.Fragment;

/**
 * Stand-in for WeChat pay, the app that the pay panel opens with the server's pay page and that
 * returns to the panel's onActivityResult when the user leaves it. Billing is not rebuilt here:
 * every payment comes back not paid (cancelled). Only a test sets {@link #paid}; the stand-in then
 * pays as the service would, telling the page's notify_url that the trade succeeded.
 */
public class WechatPayHelper {

    public static final int REQUEST_CODE = 1001;

    /** Whether payments are answered as paid; only tests set it. */
    public static boolean paid = false;

    private final Fragment fragment;

    public WechatPayHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void pay(final String payUrl) {
        final Activity activity = fragment.getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = paid && AlipayHelper.notifyPaid(payUrl.substring(payUrl.indexOf('?') + 1));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.onActivityResult(REQUEST_CODE, success ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                    }
                });
            }
        }).start();
    }
}
