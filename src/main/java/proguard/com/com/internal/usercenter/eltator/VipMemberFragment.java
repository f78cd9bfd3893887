/*
 * Displays a VIP member page: the current level, growth progress and a grid of VIP rights, with a
 * popup explaining a tapped right and a link to the rules page. VIP data comes from the fragment's
 * arguments under VIP_INFO_KEY, while the rights list is requested from VipRightsViewModel each
 * time the view is created and arrives through showRights. The inflated view is kept in rootView
 * and reused, so widgets and listeners are wired once, but the arguments are rebound and the
 * rights reloaded on every onCreateView.
 */
package proguard.com.com.internal.usercenter.eltator;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.net.model.VipInfoBean;
import com.eltator.gamesdk.net.model.VipRightsBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.ArrayList;

import proguard.com.com.tanwan1.eltator1.com.VipRightsAdapter;
import proguard.com.com.eltator1.viewmodel.VipRightsViewModel;

public class VipMemberFragment extends AbsFragmentController<VipRightsViewModel> implements View.OnClickListener {
    /**
     * Key under which callers must put a serializable VipInfoBean in the arguments before the
     * fragment creates its view.
     */
    public static final String VIP_INFO_KEY = "VipInfoBean";
    //返回
    public ImageView backButton;
    //当前等级
    public TextView vipLevelText;
    //成长值
    public TextView progressText;
    //VIP会员规则
    public TextView ruleText;
    //成长值进度条
    public ProgressBar progressBar;
    public GridView rightsGrid;
    /**
     * Set from the arguments in bindVipInfo and read by the rules click handler; stays null if the
     * arguments carry no VIP data.
     */
    public VipInfoBean vipInfo;
    public VipRightsAdapter rightsAdapter;
    /**
     * Created on the first tap and reused for every later explanation.
     */
    public PopupWindow explainPopup;
    public View rootView;

    @Override
    public VipRightsViewModel provide() {
        return new VipRightsViewModel(this);
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            getFragmentManager().popBackStack();
        } else if (view == ruleText) {
            // With no VIP data a rules tap does nothing; with data but an empty description URL
            // the user gets a toast instead.
            if (vipInfo != null && vipInfo.getData() != null) {
                String url = vipInfo.getData().getVipDesc();
                if (!TextUtils.isEmpty(url)) {
                    // The web page replaces the whole container holding this fragment's view, and
                    // the back-stack entry lets back return here; commitAllowingStateLoss avoids
                    // the exception a plain commit throws once state is saved.
                    ViewGroup superView = (ViewGroup) getView().getParent();
                    WebViewFragment webViewFragment = new WebViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("title","VIP规则");
                    webViewFragment.setArguments(bundle);
                    getFragmentManager()
                            .beginTransaction()
                            .replace(superView.getId(), webViewFragment)
                            .addToBackStack("ChildPageWebViewFragment")
                            .commitAllowingStateLoss();
                } else {
                    ToastUtils.toastShow(getActivity(), "VIP权益链接没配置");
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_vip_member"), container, false);
            backButton = (ImageView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
            vipLevelText = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_vip"));
            progressText = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_progress"));
            ruleText = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_vip_rule"));
            progressBar = (ProgressBar) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_pb_vip"));
            rightsGrid = (GridView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_grid_view_vip_rights"));
            backButton.setOnClickListener(this);
            ruleText.setOnClickListener(this);
            setupRightsGrid();
        }
        // These run on every call, including when the cached view is reused, so the header is
        // refreshed from the arguments and the rights are requested again.
        bindVipInfo();
        viewModel.loadVipRights();
        return rootView;
    }

    private void setupRightsGrid() {
        // The adapter starts with an empty list and is filled later by showRights.
        rightsAdapter = new VipRightsAdapter(getActivity(), new ArrayList<VipRightsBean.Data>());
        rightsGrid.setAdapter(rightsAdapter);
        rightsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.e("position = " + position);
                // A tap while the popup is showing only closes it; the next tap opens the
                // explanation for the item tapped.
                if (explainPopup != null && explainPopup.isShowing()) {
                    explainPopup.dismiss();
                } else {
                    showExplainPopup(view, position, rightsAdapter.getItems().get(position).getDesc());
                }
            }
        });
    }

    private void bindVipInfo() {
        // Arguments must be set before the view is created, since getArguments() is used without a
        // null check.
        vipInfo = (VipInfoBean) getArguments().getSerializable(VIP_INFO_KEY);
        if (vipInfo != null && vipInfo.getData() != null) {
            vipLevelText.setText("当前等级" + vipInfo.getData().getVipName());
            // getBar() is scaled by 100, so 0.35 becomes progress 35; the cast truncates, so 0.999
            // gives 99.
            progressBar.setProgress((int) (vipInfo.getData().getBar() * 100.0F));
            progressText.setText("还差" + vipInfo.getData().getVipUpNeed() + "成长值可升级到" + vipInfo.getData().getVipNextLevel());
        }
    }

    public void showError(int code, String msg) {
        ToastUtils.toastShow(getActivity(), "错误码：" + code + "  " + msg);
    }

    public void showExplainPopup(View anchor, int position, String explain) {
        if (explainPopup == null) {
            View explainView = LayoutInflater.from(getActivity()).inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_layout_vip_rights_explain"), null);
            // The starting width is the grid width divided by 1.6, e.g. 800 px gives 500; it is
            // set again below on every show.
            explainPopup = new PopupWindow((int) (rightsGrid.getWidth() / 1.6), ViewGroup.LayoutParams.WRAP_CONTENT);
            explainPopup.setContentView(explainView);
            explainPopup.setTouchable(true);
            explainPopup.setFocusable(true);
            explainPopup.setOutsideTouchable(true);
            explainPopup.setClippingEnabled(true);
            explainPopup.setBackgroundDrawable(new ColorDrawable());
        }
        TextView explainText = (TextView) explainPopup.getContentView().findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_explain"));
        explainText.setText(explain);
        // Explanations longer than 50 characters get a wider popup, e.g. an 800 px grid gives 666
        // px instead of 500.
        if (explain.length() > 50) {
            explainPopup.setWidth((int) (rightsGrid.getWidth() / 1.2));
        } else {
            explainPopup.setWidth((int) (rightsGrid.getWidth() / 1.6));
        }
        // items after the fourth open the explanation above the anchor
        if (position > 3) {
            // The negative offset lifts the popup by 2.4 anchor heights, e.g. a 100 px cell gives
            // a y offset of -240.
            explainPopup.showAsDropDown(anchor, 0, (int) (-anchor.getHeight() * 2.4));
        } else {
            explainPopup.showAsDropDown(anchor, 0, 0);
        }
    }

    public void showRights(VipRightsBean rightsBean) {
        // A response without data leaves the current items in place; otherwise the new rights are
        // handed to the adapter through setItems.
        if (rightsBean.getData() != null) {
            rightsAdapter.setItems(rightsBean.getData());
        }
    }
}
