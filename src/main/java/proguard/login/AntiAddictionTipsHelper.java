/*
 * Shows the server's anti-addiction tip in a one-button dialog that can't be cancelled, adding the
 * counseling phone on its own line when one is given.
 */
package proguard.login;

import android.app.Activity;
import android.text.TextUtils;

import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.net.model.AntiOauthContent;

/**
 * Shows the server's anti-addiction tip, with the counseling phone number under it when there is one.
 */
public class AntiAddictionTipsHelper {

    public static final String TAG = "twAntiAddictionTips";

    public static void show(Activity activity, AntiOauthContent content, String counselingPhone) {
        // Returns silently on a null activity or content, and while a dialog tagged TAG is still
        // in the fragment manager, so repeated calls never stack a second tip.
        if (activity == null || content == null || activity.getFragmentManager().findFragmentByTag(TAG) != null) {
            return;
        }
        String text = content.getContent();
        if (!TextUtils.isEmpty(counselingPhone)) {
            text += "\n咨询电话：" + counselingPhone;
        }
        new TwCommomDialog().setTitle(content.getTitle()).setContent(text).setShowOneBtn(true)
                .setLeftBtnText("我知道了").setDiaCancelable(false).show(activity.getFragmentManager(), TAG);
    }
}
