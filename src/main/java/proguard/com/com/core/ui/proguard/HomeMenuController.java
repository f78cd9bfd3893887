/*
 * Runs the user center dialog: a side menu listing the items of a personal-center config, and a
 * content area holding the page for the chosen item. initView sets up the views, starts the
 * adapter empty and queues the config load on the view model. showPersonalCenterConfig fills the
 * menu and opens the first page. Each page change pops the child back stack and replaces the
 * content fragment, with the page class chosen by the item's type.
 */
package proguard.com.com.core.ui.proguard;

import android.app.Fragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.ArrayList;
import java.util.List;

import proguard.com.com.eltator1.viewmodel.PersonalCenterViewModel;
import proguard.com.com.internal.usercenter.eltator.AccountSecurityView;
import proguard.com.com.internal.usercenter.eltator.AccountView;
import proguard.com.com.internal.usercenter.eltator.ActiveCheckView;
import proguard.com.com.internal.usercenter.eltator.AgreementFragment;
import proguard.com.com.internal.usercenter.eltator.AnnouncementFragment;
import proguard.com.com.internal.usercenter.eltator.BindPhoneFragment;
import proguard.com.com.internal.usercenter.eltator.DeleteAccountView;
import proguard.com.com.internal.usercenter.eltator.PlaceholderView;
import proguard.com.com.internal.usercenter.eltator.RechargeRecordView;
import proguard.com.com.internal.usercenter.eltator.VipView;
import proguard.com.com.tanwan1.eltator1.com.MenuAdapter;

/**
 * The user center: the menu of the server's personal-center config beside the page of the chosen
 * item. The argument "child_jump" names the type of the page to open first.
 */
public class HomeMenuController extends AbsDialogFragmentViewController<PersonalCenterViewModel> {

    public ListView menuList;
    public MenuAdapter menuAdapter;
    public ProgressBar loadingBar;

    @Override
    public PersonalCenterViewModel provide() {
        return new PersonalCenterViewModel(this);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_home_menu";
    }

    @Override
    public void initView(View view) {
        loadingBar = view.findViewById(TwUtils.addRInfo("id", "eltator_pb_loading"));
        TextView accountText = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_account"));
        // The account name is shown only when a session object exists; otherwise the layout's own
        // text stays.
        if (TwBaseInfo.gSessionObj != null) {
            accountText.setText(TwBaseInfo.gSessionObj.getUname());
        }
        view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        menuList = view.findViewById(TwUtils.addRInfo("id", "eltator_lv_menu"));
        // Starts with an empty list so the menu can appear before any config arrives.
        menuAdapter = new MenuAdapter(getActivity(), new ArrayList<PersonalCenterConfig.Data.UiConfig>());
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A tap opens the page for that row; list positions match the indexes of
                // menuAdapter.getItems().
                openPage(position);
            }
        });
        // Loads once the dialog is on screen: the view model hands results only to a visible dialog.
        view.post(new Runnable() {
            @Override
            public void run() {
                viewModel.loadPersonalCenterConfig();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Sizes the window in onStart, once the dialog's window exists, to 90% of the screen each
        // way; for example, a 1080 by 1920 screen gives a 972 by 1728 window.
        getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.9), (int) (dm.heightPixels * 0.9));
    }

    public void setLoadingIndicator(boolean active) {
        loadingBar.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    public void showError(int code, String msg) {
        ToastUtils.toastShow(getActivity(), "错误码：" + code + "  " + msg);
    }

    /**
     * Fills the menu and opens the page that child_jump names, or else the first item's.
     */
    public void showPersonalCenterConfig(PersonalCenterConfig config) {
        // A config without data or items leaves the menu empty rather than passing null to the
        // adapter.
        List<PersonalCenterConfig.Data.UiConfig> items = config.getData() == null ? null : config.getData().getUiConfig();
        menuAdapter.setItems(items == null ? new ArrayList<PersonalCenterConfig.Data.UiConfig>() : items);
        menuAdapter.notifyDataSetChanged();
        String jump = getArguments() == null ? null : getArguments().getString("child_jump");
        // With no child_jump, the first row matches at i = 0; otherwise the first row whose type
        // equals it opens. For example, child_jump "vip" with rows account and vip opens row 1.
        for (int i = 0; i < menuAdapter.getCount(); i++) {
            if (jump == null || jump.equals(menuAdapter.getItems().get(i).getType())) {
                openPage(i);
                return;
            }
        }
        // When no row has the wanted type, that page still opens, with no row selected and no
        // item, so "web" falls back to the placeholder. An empty menu with no child_jump opens
        // nothing.
        if (jump != null) {
            showPage(createPage(jump, null));
        }
    }

    public void openPage(int position) {
        menuAdapter.setSelected(position);
        PersonalCenterConfig.Data.UiConfig item = menuAdapter.getItems().get(position);
        showPage(createPage(item.getType(), item));
    }

    private void showPage(Fragment page) {
        // Pops every child back stack entry first, so any pages stacked over the previous one are
        // removed too.
        getChildFragmentManager().popBackStackImmediate(null, android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getChildFragmentManager().beginTransaction()
                .replace(TwUtils.addRInfo("id", "eltator_fl_content"), page)
                .commitAllowingStateLoss();
    }

    /**
     * Makes a new page fragment for the type on each call; unknown types, and "web" without an
     * item, get a PlaceholderView.
     */
    private Fragment createPage(String type, PersonalCenterConfig.Data.UiConfig item) {
        if ("account".equals(type)) {
            return new AccountView();
        } else if ("security".equals(type)) {
            return new AccountSecurityView();
        } else if ("vip".equals(type)) {
            return new VipView();
        } else if ("recharge_record".equals(type)) {
            return new RechargeRecordView();
        } else if ("announcement".equals(type)) {
            return new AnnouncementFragment();
        } else if ("agreement".equals(type)) {
            return new AgreementFragment();
        } else if ("bind_phone".equals(type)) {
            return new BindPhoneFragment();
        } else if ("delete_account".equals(type)) {
            return new DeleteAccountView();
        } else if ("web".equals(type) && item != null) {
            Fragment page = new ActiveCheckView();
            Bundle bundle = new Bundle();
            bundle.putString("url", item.getUrl());
            bundle.putString("title", item.getLabel());
            page.setArguments(bundle);
            return page;
        }
        return new PlaceholderView();
    }
}
