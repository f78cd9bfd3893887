/*
 * Hosts two child fragments, GiftBagFragment and NumberCaseFragment, stacked in one container and
 * switched by a pair of radio tabs. onCreate adds both fragments, or finds them by tag after the
 * system restores the dialog. initView then checks the gift tab, and onCheckedChanged hides one
 * fragment and shows the other. When the channel id is neither "1" nor "68" and isEltator() is
 * false, the tabs are recoloured by hand so the selected one appears filled.
 */
package proguard.login;

import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

public class GiftBagDialog extends BaseDialogFragment implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener{
    private RadioGroup tabGroup;
    private RadioButton giftTab;
    private RadioButton caseNumberTab;
    private ImageView closeView;
    private TextView titleView;
    private FrameLayout contentLayout;
    private GiftBagFragment giftBagFragment;
    private NumberCaseFragment numberCaseFragment;

    /**
     * Both fragments go into the same container with fixed tags. After a restore the child manager
     * already holds them, so they are only looked up by those tags and the transaction commits
     * empty.
     */
    private void setupFragments(Bundle savedInstanceState) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (savedInstanceState != null) {
            giftBagFragment = (GiftBagFragment) getChildFragmentManager().findFragmentByTag("twGiftBagFragment");
            // The tag must match the one used in add below letter for letter, or the lookup
            // returns null.
            numberCaseFragment = (NumberCaseFragment) getChildFragmentManager().findFragmentByTag("twNumberCaseFrgment");
        } else {
            giftBagFragment = new GiftBagFragment();
            numberCaseFragment = new NumberCaseFragment();
            transaction.add(TwUtils.addRInfo("id", "eltator_fl_gift_content"), giftBagFragment, "twGiftBagFragment");
            transaction.add(TwUtils.addRInfo("id", "eltator_fl_gift_content"), numberCaseFragment, "twNumberCaseFrgment");
        }
        transaction.commit();
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_gift_bag";
    }

    @Override
    public void initView(View rootView) {
        tabGroup = (RadioGroup) rootView.findViewById(TwUtils.addRInfo("id","eltator_rg_select_gift"));
        tabGroup.setOnCheckedChangeListener(this);
        giftTab = (RadioButton) rootView.findViewById(TwUtils.addRInfo("id", "eltator_rb_select_gift"));
        caseNumberTab = (RadioButton) rootView.findViewById(TwUtils.addRInfo("id","eltator_rb_select_case_number"));
        // The listener is already set and both tabs are found, so when this changes the check
        // state it runs onCheckedChanged, which shows the gift fragment and hides the other.
        giftTab.setChecked(true);
        closeView = (ImageView) rootView.findViewById(TwUtils.addRInfo("id","eltator_iv_close_dia"));
        closeView.setOnClickListener(this);
        contentLayout = (FrameLayout) rootView.findViewById(TwUtils.addRInfo("id", "eltator_fl_gift_content"));
        titleView = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        // Uses the same channel rule as the tabs: when it holds, the title drops its drawable for
        // a flat 0xff3389ec fill.
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            titleView.setBackground(null);
            titleView.setBackgroundColor(0xff3389ec);
        }
        addViewInflateFinishReport(rootView,new String[]{"410"});
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Commits allowing state loss so a tab switch after the host saved its state does not
        // throw.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (checkedId == giftTab.getId()){
            // The selected tab is drawn with a 0xff3389ec background and white text, and the other
            // tab the reverse; other channels leave the tab styling alone.
            if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()){
                giftTab.setBackgroundColor(0xff3389ec);
                giftTab.setTextColor(Color.WHITE);
                caseNumberTab.setBackgroundColor(Color.WHITE);
                caseNumberTab.setTextColor(0xff3389ec);
            }
            transaction.hide(numberCaseFragment);
            transaction.show(giftBagFragment);
            transaction.commitAllowingStateLoss();
        }else if (checkedId == caseNumberTab.getId()){
            // Reported on every switch to this tab, before the fragments change.
            LogReportUtils.getDefault().onIntervalReport("440");
            if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()){
                caseNumberTab.setBackgroundColor(0xff3389ec);
                caseNumberTab.setTextColor(Color.WHITE);
                giftTab.setBackgroundColor(Color.WHITE);
                giftTab.setTextColor(0xff3389ec);
            }
            transaction.show(numberCaseFragment);
            transaction.hide(giftBagFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeView){
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在此处添加fragment
        setupFragments(savedInstanceState);
    }
}
