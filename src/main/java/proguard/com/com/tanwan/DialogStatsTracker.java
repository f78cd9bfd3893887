package proguard.com.com.tanwan;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TurnHideSensorUtils;
import com.eltator.gamesdk.utils.TwUtils;

import proguard.com.com.core.ui.proguard.HomeMenuController;
import proguard.com.com.eltator7.OfficialAccountDialog;
import proguard.login.CustomerServiceDialog;
import proguard.login.FloatHideHintDialog;
import proguard.login.GiftBagDialog;

/**
 * The float ball over the game: built and shown after login, removed on logout. Tapping it opens
 * its menu: the user center, the gift bag, customer service, the official account and the switch
 * that hides the ball by turning the phone over.
 */
public class DialogStatsTracker implements View.OnClickListener {

    private static DialogStatsTracker instance;
    private Activity activity;
    private View floatView;
    private View ballView;
    private View menuView;

    public static DialogStatsTracker getInstance() {
        if (instance == null) {
            instance = new DialogStatsTracker();
        }
        return instance;
    }

    /**
     * Adds the ball, hidden until showFloatView, over the activity's content; the sensor comes
     * back on if its switch was left on.
     */
    public void initFloatView(Activity activity) {
        destroyFloatView();
        this.activity = activity;
        floatView = LayoutInflater.from(activity).inflate(TwUtils.addRInfo(activity, "layout", "eltator_float_view"), null);
        floatView.setVisibility(View.GONE);
        ballView = bind("eltator_tv_float_ball");
        menuView = floatView.findViewById(TwUtils.addRInfo(activity, "id", "eltator_ll_float_menu"));
        for (String name : new String[]{"eltator_tv_float_user", "eltator_tv_float_gift", "eltator_tv_float_kf",
                "eltator_tv_float_gzh", "eltator_tv_float_hide"}) {
            bind(name);
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(floatView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        if ((boolean) SPUtils.get(activity, SPUtils.SUPPORTSENSOR, false)) {
            TurnHideSensorUtils.getInstance().registerSensor(activity);
        }
    }

    private View bind(String name) {
        View view = floatView.findViewById(TwUtils.addRInfo(activity, "id", name));
        view.setOnClickListener(this);
        return view;
    }

    public void showFloatView() {
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    public void toggleFloatView() {
        if (floatView != null) {
            floatView.setVisibility(floatView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    public void destroyFloatView() {
        TurnHideSensorUtils.getInstance().unRegisterSensor();
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }

    /**
     * On: turning the phone over hides or shows the ball. Off: the sensor stops and the ball shows.
     */
    public void setSensorEnabled(boolean enabled) {
        if (enabled) {
            TurnHideSensorUtils.getInstance().registerSensor(activity);
        } else {
            TurnHideSensorUtils.getInstance().unRegisterSensor();
            showFloatView();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ballView) {
            menuView.setVisibility(menuView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return;
        }
        menuView.setVisibility(View.GONE);
        FragmentManager manager = activity.getFragmentManager();
        switch (activity.getResources().getResourceEntryName(v.getId())) {
            case "eltator_tv_float_user":
                new HomeMenuController().show(activity, "HomeMenuDialogFragment");
                break;
            case "eltator_tv_float_gift":
                new GiftBagDialog().show(manager, "twGiftBagDialog");
                break;
            case "eltator_tv_float_kf":
                CustomerServiceDialog dialog = new CustomerServiceDialog();
                dialog.setArguments(new Bundle());
                dialog.show(manager, "twContactCustomerServicesDialog");
                break;
            case "eltator_tv_float_gzh":
                new OfficialAccountDialog().show(manager, "twOfficialAccountDialog");
                break;
            default:
                new FloatHideHintDialog().show(manager, "twFloatHideHintDialog");
                break;
        }
    }
}
