/*
 * Shows a notice about upgrading the account whose upgrade button hands the user on to
 * BindPhoneDialog. It is opened from AccountUpgradeDialog when the code request returns -16. The
 * type field only picks which report code the base class gets on inflate, and it has to be set
 * through setType before the view is built, because initView reads it once.
 */
package proguard.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

public class AccountUpgradeHintDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Type constants: TYPE_FIRST makes initView report "220"; any other value, not only
     * TYPE_SECOND, reports "270".
     */
    public static final int TYPE_FIRST = 101;
    public static final int TYPE_SECOND = 102;
    public TextView hintText;
    public TextView titleView;
    public ImageView closeButton;
    // 账号升级按钮
    public Button upgradeButton;
    public int type = TYPE_FIRST;

    /**
     * Takes effect only if called before show, since initView reads type when the view is built.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_account_upgrade_hint";
    }

    @Override
    public void initView(View view) {
        titleView = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        upgradeButton = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_upgrade_account"));
        upgradeButton.setOnClickListener(this);
        //非默认渠道时更换标题栏和按钮配色
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            titleView.setBackground(null);
            titleView.setBackgroundColor(0xff3389ec);
            upgradeButton.setBackgroundColor(0xff3389ec);
        }
        closeButton = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeButton.setOnClickListener(this);
        hintText = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_hint"));
        // Not cancelable, so the dialog closes only through its two buttons.
        setCancelable(false);
        if (type == TYPE_FIRST) {
            addViewInflateFinishReport(view, new String[]{"220"});
        } else {
            addViewInflateFinishReport(view, new String[]{"270"});
        }
    }

    @Override
    public void onClick(View view) {
        if (view == upgradeButton) {
            // The phone binding dialog is shown before this one dismisses, while
            // getFragmentManager still returns this fragment's manager.
            BindPhoneDialog bindPhoneDialog = new BindPhoneDialog();
            bindPhoneDialog.show(getFragmentManager(), "twBindingPhoneDialog");
            dismiss();
        } else if (view == closeButton) {
            dismiss();
        }
    }
}
