package proguard.com.com.tanwan6;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * The SDK's one loading spinner: a small dialog with a message. Showing replaces the spinner on
 * screen, and any of the closing calls takes it down, whichever of them showed it.
 */
public class LoadingHelper {

    private static Dialog dialog;

    public static Dialog show(Context context) {
        return show(context, "加载中...", true);
    }

    /**
     * A cancelable spinner closes with the back key; none closes by a touch outside.
     */
    public static Dialog show(Context context, String message, boolean cancelable) {
        dismiss();
        View view = LayoutInflater.from(context).inflate(TwUtils.addRInfo(context, "layout", "eltator_dialog_loading"), null);
        ((TextView) view.findViewById(TwUtils.addRInfo(context, "id", "tv_loadview_msg"))).setText(message);
        dialog = new Dialog(context, TwUtils.addRInfo(context, "style", "tw_CustomDialog"));
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static Dialog showLoading(Context context) {
        return show(context);
    }

    public static Dialog showLoading(Context context, String message, boolean cancelable) {
        return show(context, message, cancelable);
    }

    /** The spinner on screen, or null. */
    public static Dialog showing() {
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public static void dismissLoading() {
        dismiss();
    }

    public static void hide() {
        dismiss();
    }
}
