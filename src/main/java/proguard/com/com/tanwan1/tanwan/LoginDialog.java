/*
 * Runs a login dialog that shows one child view at a time inside loginControlLayout and records
 * each shown view on a ViewStack, so the back arrow can return to earlier ones. initView reads
 * cached init JSON through SPUtils to set the hide-registration and one-tap login flags, then
 * passes the saved account names to the view model. setLoginInfos then opens either the
 * saved-account picker or the one-tap/phone login path. After that, LoginEvent codes arriving
 * through EventBus on the main thread choose which view comes next. Views are matched on the stack
 * by their class's simple name, and findView reuses a matching entry by cutting the stack back to
 * it.
 */
package proguard.com.com.tanwan1.tanwan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.onelogin.AbstractTwOneLoginListener;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import proguard.com.com.login.eltator.view.com.AccountLoginView;
import proguard.com.com.login.eltator.view.com.FastLoginView;
import proguard.com.com.login.eltator.view.com.OneKeyLoginView;
import proguard.com.com.login.eltator.view.com.PhoneCodeLoginView;
import proguard.com.com.login.eltator.view.com.PhoneLoginView;
import proguard.com.com.login.eltator.view.com.RegisterView;
import proguard.com.com.tanwan1.tanwan.tanwan10.proguard.CheckPhoneView;
import proguard.com.com.tanwan1.tanwan.tanwan10.proguard.PhoneCodeView;
import proguard.com.com.tanwan1.tanwan.tanwan10.proguard.ResetPasswordView;
import proguard.com.com.tanwan1.tanwan.tanwan10.proguard.WarmTipView;
import proguard.com.com.ui.eltator.presenter.proguard.AccountFilterViewModel;
import proguard.com.com.tanwan1.tanwan.eltator9.StackUtils;
import proguard.com.com.tanwan1.tanwan.eltator9.ViewStack;
import proguard.com.com.tanwan5.TitleBarBuilder;
import proguard.com.com.tanwan6.LoadingHelper;

public class LoginDialog extends AbsDialogFragmentViewController<AccountFilterViewModel> implements View.OnClickListener {
    public ImageView backButton;
    public ImageView menuButton;
    public TitleBarBuilder titleBar;
    public RelativeLayout loginView;
    public LinearLayout loginControlLayout;
    public ProgressBar loadingBar;
    /**
     * Navigation history of shown views, created with capacity 15 in initView and set to null in
     * onDestroyView; getTop() above 0 means at least two entries and drives the back arrow.
     */
    public ViewStack viewStack;
    public String customerServiceUrl;
    public String initData;
    public int selectedIndex = -1;
    /**
     * Accounts offered by FastLoginView and AccountLoginView; setLoginInfos replaces it, and
     * showViewWithTag checks whether it is empty.
     */
    public List<LoginInfo> loginInfos = new ArrayList<LoginInfo>();
    /**
     * Set true only when the cached init config's regHidden value equals 1.
     */
    public boolean regHidden = false;
    /**
     * Gate for checkOneLogin; when false every path through it ends at showMainLogin.
     */
    public boolean oneLoginEnabled = false;
    public final String phoneLoginTitle = "手机登录";
    @Override
    public AccountFilterViewModel provide() {
        return new AccountFilterViewModel(this);
    }


    private void attachActivity(Activity activity) {

    }

    /**
     * Hides the spinner, then rebuilds the account list from scratch. The list always holds the
     * app's inner accounts, and also holds SD-card accounts when infos is non-null, before
     * choosing the first screen.
     */
    public void setLoginInfos(List<LoginInfo> infos) {
        loadingBar.setVisibility(View.GONE);
        loginView.setVisibility(View.VISIBLE);
        loginInfos = new ArrayList<>();
        List<LoginInfo> innerInfos = LoginInfoUtils.getInnerLoginInfo(getActivity().getApplication());
        // Walks the inner list backwards, so the last stored entry comes first; for example, inner
        // [A, B] yields [B, A]. Duplicates, judged by equals, are skipped.
        for (int i = innerInfos.size() - 1; i > -1; i--) {
            if (!loginInfos.contains(innerInfos.get(i))) {
                loginInfos.add(innerInfos.get(i));
            }
        }

        // A null argument drops every SD-card account. A non-null one lets only SD-card entries
        // through that infos also contains, that are not already listed, and that have a non-empty
        // getP().
        if (infos != null) {
            List<LoginInfo> sdloginInfos = LoginInfoUtils.getLoginInfoFormSDCard(getActivity().getApplication());
            for (int i = sdloginInfos.size() - 1; i > -1; i--) {
                if (!loginInfos.contains(sdloginInfos.get(i)) && infos.contains(sdloginInfos.get(i)) && !TextUtils.isEmpty(sdloginInfos.get(i).getP())) {
                    loginInfos.add(sdloginInfos.get(i));
                }
            }
        }

        // Any account at all opens the quick account picker; with none, the one-tap login check
        // decides between OneKeyLoginView and PhoneLoginView.
        if (loginInfos.size() > 0) {
            showAccountSelect();
        } else {
            checkOneLogin();
        }

    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_login";
    }

    public void setSelectedIndex(int i) {
        selectedIndex = i;
    }

    @Override
    public void initView(View view) {
        // Dialog setup is wrapped so a missing window or style cannot stop the rest of the view
        // setup.
        if(getDialog()!=null) {
            try {
                getDialog().setCanceledOnTouchOutside(false);
                int styleId = TwUtils.addRInfo("style", "eltator_one_login_dialog_anim");
                // The animation style is applied only when the resource lookup returned a positive
                // id.
                if (styleId > 0) {
                    getDialog().getWindow().getAttributes().windowAnimations = styleId;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Registers for onEventMainThread; the matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);
        loginView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_login_view"));
        loadingBar = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_pb_loading"));
        titleBar = new TitleBarBuilder(view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_fl_titlebar")));
        loginControlLayout = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_linearlayout_logincontrol"));
        backButton = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_include_tittle_bar_img_back"));
        menuButton = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_include_tittle_bar_img_meun"));
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        menuButton.setImageResource(TwUtils.addRInfo(getActivity(), "mipmap", "eltator_ic_server"));
        viewStack = new ViewStack(15);
        // Empty when no init data was cached, in which case both flags keep their false defaults.
        initData = (String) SPUtils.get(getActivity(),"INITLOGINDATA","");
        try {
            if (!TextUtils.isEmpty(initData)) {
                InitBean initBean = JsonUtils.fromJson(initData, InitBean.class);
                // getData() or getUiConfig() returning null throws here, and the catch below
                // leaves the flags at false.
                if (initBean != null && initBean.getData().getUiConfig().getRegHidden() == 1) {
                    regHidden = true;
                }

                if (initBean != null && initBean.getData().getUiConfig().getOnceLoginData().getOnceLoginStatus() == 1) {
                    // One-login needs two things: server status 1 and a non-empty
                    // ELTATOR_ONELOGIN_APPID meta-data value.
                    if (TWSDK.getInstance().getMetaData() != null && !TextUtils.isEmpty(TWSDK.getInstance().getMetaData().getString("ELTATOR_ONELOGIN_APPID"))) {
                        oneLoginEnabled = true;
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        TwLogUtils.w("xieyi = " + BaseService.XIEYIHTML);

        // When the ELTATOR_CHECK_AUTO_LOGIN meta-data flag is true, the stored isautologin
        // preference is set to true; it is never set to false here.
        if (TWHttpUtils.getBooleanFromMateData(getActivity(), "ELTATOR_CHECK_AUTO_LOGIN")) {
            SPUtils.put(getActivity(), "isautologin", true);
        }
        // Runs before the customer-service URL is read, so the account filtering request is
        // already under way by then.
        loadSavedAccounts();

        try {
            // A local copy that shadows the initData field; it is parsed a second time only to get
            // the customer-service URL.
            String initData = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
            LogUtil.e("init json = " + initData);
            InitBean initBean = JsonUtils.fromJson(initData, InitBean.class);
            if (initBean != null) {
                customerServiceUrl = initBean.getData().getCustomer().getOnkf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        if (v == backButton) {
            goBack();
        } else if (v == menuButton) {
            Intent intent = new Intent(getActivity(), TwCommonWebActivity.class);
            intent.putExtra("url", customerServiceUrl);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Removes the login child views from the container as the dialog's view is destroyed.
            if (loginControlLayout != null) {
                loginControlLayout.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("TwLoginDialog onDestroyView:" + e.getMessage());
        }
        // Clearing the one-tap login listener stops its callbacks from reaching this dialog after
        // its views are gone.
        TwOneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(null);
        EventBus.getDefault().unregister(this);
        viewStack = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        LogReportUtils.getDefault().onIntervalReport("40");
    }

    @Override
    public void dismiss() {
        // The state-loss variant avoids the IllegalStateException Fragment throws when dismissing
        // after the host activity has saved its state.
        super.dismissAllowingStateLoss();
    }


    /**
     * EventBus 2 calls methods with this name on the main thread, so handleLoginEvent can touch
     * views directly.
     */
    public void onEventMainThread(LoginEvent event) {
        handleLoginEvent(event);
    }

    public int dpToPx(float value) {
        float density = mContext.getResources().getDisplayMetrics().density;
        // Rounds half up; for example 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (value * density + 0.5F);
    }

    /**
     * Maps each LoginEvent code to a screen change; unknown codes are only logged. The menu
     * button's visibility is set afterwards for every code, including code 1, which dismisses.
     */
    private void handleLoginEvent(LoginEvent event) {
        TwLogUtils.i(event.getMsg() + "," + event.getCode());
        if (event.getCode() == 1) {
            dismiss();
        } else if (event.getCode() == 2) {
            ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
            showMainLogin();
        } else if (event.getCode() == 11) {
            checkOneLogin();
        } else if (event.getCode() == 15) {
            showSmsCodeView(event.getMsg());
            titleBar.showLogo(false).showTitle(true).setTitle("请填写手机短信验证码");
        } else if (event.getCode() == 12) {
            showAccountList();
        } else if (event.getCode() == 13) {
            showSmsLogin();
        } else if (event.getCode() == 16) {
            showCheckPhoneView(event.getMsg());
        } else if (event.getCode() == 17) {
            try {
                // The message must be a JSON object with account and phone keys. A parse failure
                // is logged and no view changes, although the menu is still hidden below.
                JSONObject object = new JSONObject(event.getMsg());
                showPhoneCodeView(object.optString("account"), object.optString("phone"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (event.getCode() == 18) {
            // Clears the container first. With an empty message, showResetPasswordView returns early and
            // leaves it empty.
            loginControlLayout.removeAllViews();
            showResetPasswordView(event.getMsg());
        } else if (event.getCode() == 19) {
            goBack();
        } else if (event.getCode() == 20) {
            showWarmTip();
        } else if (event.getCode() == 21) {
            // Empties the stack before checkOneLogin, so the OneKeyLoginView lookup and back-arrow state start
            // over.
            viewStack.setTop(-1);
            checkOneLogin();
        } else {
            TwLogUtils.i(event.getMsg() + "," + event.getCode());
        }

        // Only codes 11 and 12 leave the customer-service button visible; every other code hides
        // it.
        if (event.getCode() == 12 || event.getCode() == 11) {
            menuButton.setVisibility(View.VISIBLE);
        } else {
            menuButton.setVisibility(View.GONE);
        }
    }

    private void showSmsCodeView(String account) {
        showView(new PhoneCodeLoginView(mContext, account));
    }

    private void showPhoneCodeView(String account, String phone) {
        showView(new PhoneCodeView(mContext, account, phone));
    }

    /**
     * An empty token shows nothing, so the previous view stays as it was.
     */
    private void showResetPasswordView(String token) {
        if (TextUtils.isEmpty(token))
            return;
        showView(new ResetPasswordView(mContext, token));
    }

    private void showCheckPhoneView(String account) {
        showView(new CheckPhoneView(mContext, account));
    }

    private void showWarmTip() {
        showView(new WarmTipView(mContext));
        // The close button returns the title bar to its logo state and pops the tip off the stack
        // through goBack.
        titleBar.showClose(true).showBack(false).showLogo(false).showTitle(true).setTitle("温馨提示").setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTitleBar(LoginDialog.this).showClose(false).showBack(true).showLogo(true).showTitle(false);
                goBackFromAction(LoginDialog.this);
            }
        });
    }

    /**
     * Decides between one-tap login and PhoneLoginView. The token listener is set before the
     * pre-fetch check, so a later callback can still switch the view.
     */
    private void checkOneLogin() {
        if (oneLoginEnabled) {
            // If OneKeyLoginView is already on the stack, one-login has been offered before, so the main login
            // is shown instead of starting another token request.
            if (StackUtils.indexOf(viewStack, "OneKeyLoginView") == -1) {
                TwOneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(new AbstractTwOneLoginListener() {
                    @Override
                    public void onPreGetTokenFail(int errCode, String errMsg) {
                        super.onPreGetTokenFail(errCode, errMsg);
                        onOneLoginTokenFail(LoginDialog.this);
                        LoadingHelper.hide();
                    }

                    @Override
                    public void onPreGetTokenSuccess(String requestType, boolean isOpenAuth) {
                        super.onPreGetTokenSuccess(requestType, isOpenAuth);
                        onOneLoginTokenSuccess(LoginDialog.this);
                        LoadingHelper.hide();
                    }
                });
                // A token fetched earlier shows OneKeyLoginView at once. Otherwise a loading
                // overlay covers the wait, and the listener's success or failure callback hides it
                // and shows the next view.
                if (TwOneLoginManager.getInstance().getHelper().isPreGetTokenSuccess()) {
                    showAutoLogin();
                } else {
                    LoadingHelper.show(getActivity());
                    TwOneLoginManager.getInstance().getHelper().preGetToken();
                }
            } else {
                showMainLogin();
            }
        } else {
            showMainLogin();
        }

    }

    public static TitleBarBuilder getTitleBar(LoginDialog dialog) {
        return dialog.titleBar;
    }

    /**
     * Sends the SD-card account names to the view model as a JSON array of {"uname": name, "pwd":
     * ""} objects; for two accounts a and b this is
     * [{"uname":"a","pwd":""},{"uname":"b","pwd":""}].
     */
    private void loadSavedAccounts() {
        List<LoginInfo> loginInfos = LoginInfoUtils.getLoginInfoFormSDCard(getActivity().getApplication());
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < loginInfos.size(); i++) {
                JSONObject o = new JSONObject();
                o.put("uname", loginInfos.get(i).getU());
                o.put("pwd", "");
                array.put(o);
            }
            String accounts = array.toString();
            viewModel.filterAccounts(accounts);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showAccountList() {
        ViewStack.TaggedValue<FrameLayout> taggedValue = findView(this.viewStack, "AccountLoginView");
        // Reuses the AccountLoginView already on the stack, if there is one, rather than building a new list
        // view.
        AccountLoginView loginView = (AccountLoginView) (taggedValue != null ? taggedValue.getValue() : new AccountLoginView(mContext, this.loginInfos));
        // Registers an inflate-finish report for the list view with the given tag before it is
        // shown.
        addViewInflateFinishReport(loginView, new String[]{"30"});
        showView(loginView);
    }

    private void showAccountSelect() {
        showView(new FastLoginView(mContext, this.loginInfos));
    }

    private void showAutoLogin() {
        // The flag passed in tells the view whether the stack already held an entry before this
        // push.
        showView(new OneKeyLoginView(mContext, viewStack.getTop() > -1));
    }

    private void showMainLogin() {
        // Sends an interval report each time PhoneLoginView is shown, whether it is new or reused.
        LogReportUtils.getDefault().onIntervalReport("70");
        ViewStack.TaggedValue<FrameLayout> taggedValue = findView(this.viewStack, "PhoneLoginView");
        // Same reuse rule as showAccountList, applied to PhoneLoginView.
        PhoneLoginView phoneLoginView = (PhoneLoginView) (taggedValue != null ? taggedValue.getValue() : new PhoneLoginView(mContext));
        showView(phoneLoginView);
    }

    private void showSmsLogin() {
        // A new RegisterView is built on every call; this path does not reuse one from the stack.
        RegisterView registerView = new RegisterView(mContext);
        addViewInflateFinishReport(registerView, new String[]{"20"});
        showView(registerView);
    }

    // Views are tagged with their class's simple name, which findView and showViewWithTag match against
    private void showView(View view) {
        // The container holds exactly one child, so the old view is removed before the new one
        // goes in.
        loginControlLayout.removeAllViews();
        loginControlLayout.addView(view, 0, createLayoutParams());
        ViewStack.TaggedValue taggedValue = new ViewStack.TaggedValue<>(view.getClass().getSimpleName(), view);
        taggedValue.setTag(view.getClass().getSimpleName());
        viewStack.push(taggedValue);
        // The back arrow appears only from the second entry on: the first push makes top 0 and
        // hides it, the second makes top 1 and shows it.
        titleBar.showBack(this.viewStack.getTop() > 0);
    }

    /**
     * Shows a view taken back from the stack without pushing it again, and returns the title bar
     * to its logo state first.
     */
    private void showViewWithTag(View view, String tag) {
        titleBar.showLogo(true).showTitle(false);
        loginControlLayout.removeAllViews();
        if (view instanceof PhoneLoginView && (loginInfos == null
                || loginInfos.size() == 0)) {
            // With no saved accounts, returning to PhoneLoginView makes it the only stack entry. goBack then
            // hides the back arrow because top is no longer above 0.
            if (this.viewStack.getTop() > 0) {
                this.viewStack.setTop(-1);
                ViewStack.TaggedValue taggedValue = new ViewStack.TaggedValue<>(view.getClass().getSimpleName(), view);
                taggedValue.setTag(view.getClass().getSimpleName());
                viewStack.push(taggedValue);
            }


        }
        // Re-adds the existing view instance, which keeps whatever the user had typed into it.
        loginControlLayout.addView(view, createLayoutParams());
        // Matches the rule in handleLoginEvent: only the account-list and phone-login screens show
        // the customer-service button.
        if (tag.equals("AccountLoginView") || tag.equals("PhoneLoginView")) {
            menuButton.setVisibility(View.VISIBLE);
        } else {
            menuButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs under lock. It pops the current view and redisplays the new top entry by peek, so that
     * entry stays on the stack.
     */
    private void goBack() {
        synchronized (lock) {
            if (!this.viewStack.isEmpty()) {
                this.viewStack.pop();
                // When the popped view was the only entry, the stack becomes empty and the
                // container keeps showing that view.
                if (!this.viewStack.isEmpty()) {
                    ViewStack.TaggedValue taggedValue = this.viewStack.peek();
                    showViewWithTag((View) taggedValue.getValue(), taggedValue.getTag());
                    // Reaching the bottom entry hides the back arrow, because nothing is left to
                    // return to.
                    if (this.viewStack.getTop() <= 0) {
                        this.titleBar.showBack(false);
                    }
                }
            }
        }

    }

    private LinearLayout.LayoutParams createLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Moves the top index to the matching entry and pops it, which drops it and every entry above
     * it. The caller then pushes it again through showView; for example, finding PhoneLoginView at
     * index 0 in a three-entry stack leaves one entry and no back arrow.
     */
    private ViewStack.TaggedValue<FrameLayout> findView(ViewStack viewStack, String tag) {
        int location = StackUtils.indexOf(viewStack, tag);
        if (location != -1) {
            viewStack.setTop(location);
            return viewStack.pop();
        }
        return null;
    }

    /**
     * Static bridges let the anonymous one-tap login listener and the title-bar close listener
     * reach private navigation methods.
     */
    public static void onOneLoginTokenFail(LoginDialog dialog) {
        dialog.showMainLogin();
    }

    public static void goBackFromAction(LoginDialog dialog) {
        dialog.goBack();
    }

    public static void onOneLoginTokenSuccess(LoginDialog dialog) {
        dialog.showAutoLogin();
    }

    /**
     * Monitor for goBack, so two back requests cannot pop the stack at the same time.
     */
    public final Object lock = new Object();
}
