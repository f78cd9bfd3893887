package proguard.com.com.tanwan1.tanwan.tanwan10.proguard;

import android.app.Activity;
import android.widget.FrameLayout;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * The login dialog's warm tip page; the dialog's title bar closes it.
 */
public class WarmTipView extends FrameLayout {
    public WarmTipView(Activity activity) {
        super(activity);
        FrameLayout.inflate(activity, TwUtils.addRInfo(activity, "layout", "eltator_view_warm_tip"), this);
    }
}
