/*
 * Explains the hide-floating-ball gesture with an animated image and lets the user switch that
 * feature on or off. The switch lives in SPUtils under SUPPORTSENSOR. initView reads it to label
 * the button, and onClick reads it again, flips it and keeps the sensor registration and
 * DialogStatsTracker in step. Nothing changes on a device where TurnHideSensorUtils reports no
 * sensor support.
 */
package proguard.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.bumptech.glide.Glide;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TurnHideSensorUtils;
import com.eltator.gamesdk.utils.TwUtils;

import proguard.com.com.tanwan.DialogStatsTracker;

public class FloatHideHintDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView gifView;
    private ImageView closeView;
    private TextView hideButton;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_float_hide_hint";
    }

    @Override
    public void initView(View rootView) {
        gifView = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_iv_hide_float"));
        closeView = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeView.setOnClickListener(this);
        hideButton = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_hide_float"));
        hideButton.setOnClickListener(this);
        // Glide gets the drawable's resource id boxed as an Integer, which it loads as a resource,
        // so the gif plays in gifView.
        Glide.with(getActivity()).load(Integer.valueOf(TwUtils.addRInfo("drawable", "eltator_gif_gesture"))).into(gifView);
        Boolean isSupportSensor = (boolean) SPUtils.get(mContext, SPUtils.SUPPORTSENSOR, false);
        // The label names what a tap will do: with the flag on it offers to cancel hiding, and
        // with it off it offers to confirm hiding.
        if (isSupportSensor) {
            hideButton.setText("取消隐藏");
        } else {
            hideButton.setText("确认隐藏");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            dismiss();
        }
        if (v == hideButton) {
            if (!TurnHideSensorUtils.getInstance().isSupportSensor(getActivity())) {
                // Returns without dismissing or a toast, so the dialog stays open and the stored
                // flag is untouched.
                return;
            }
            // Read again here rather than kept from initView, so the toggle starts from the stored
            // value.
            Boolean isSupportSensor = (boolean) SPUtils.get(mContext, SPUtils.SUPPORTSENSOR, false);
            // Turning off clears the flag, unregisters the sensor and shows the ball again. Turning
            // on sets the flag and registers the sensor through DialogStatsTracker.
            if (isSupportSensor) {
                SPUtils.put(mContext, SPUtils.SUPPORTSENSOR, false);
                TurnHideSensorUtils.getInstance().unRegisterSensor();//注销掉传感器
                DialogStatsTracker.getInstance().setSensorEnabled(false);
                ToastUtils.toastShow(getActivity(), "关闭隐藏悬浮球功能");
            } else {
                SPUtils.put(mContext, SPUtils.SUPPORTSENSOR, true);
                DialogStatsTracker.getInstance().setSensorEnabled(true);
                ToastUtils.toastShow(getActivity(), "开启隐藏悬浮球功能");
            }
            dismiss();
        }
    }
}
