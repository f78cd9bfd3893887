/*
 * Runs the main login dialog. initView binds the tabs, reads a cached init config that can hide
 * the register tab or turn on one-tap login, and starts an account check. The check posts saved
 * user names to the server and merges the answer with package and inner accounts. Only then does
 * showInitialView pick the first page, following any state set through setState. Tab taps swap the
 * single page in the container and send interval report codes. LoginEvent code 1 dismisses the
 * dialog and code 2 falls back to phone login; the EventBus registration is undone in
 * onDestroyView.
 */
package proguard.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.game.sdk.TWConstants;
import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.CommomCallBack;
import com.eltator.gamesdk.net.http.TwHttpRequest;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import proguard.com.com.eltator2.AccountLoginView;
import proguard.com.com.eltator2.PhoneLoginView;
import proguard.com.com.eltator2.RegisterView;
import proguard.com.com.tanwan6.LoadingHelper;

/**
 * 登录显示页面
 *
 */
public class LoginDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Holds the one login page on screen. Every path that adds a page clears it first.
     */
    public LinearLayout layoutContainer;
    public TextView phoneLoginButton, registerButton, accountButton, versionText;
    /**
     * 手机登录标题
     */
    public final String phoneLoginTitle = "手机登录";

    /**
     * 初始化登录数据
     */
    public String initLoginData;

    /**
     * These values are accepted by setState and handled by the switch in showInitialView.
     */
    public final static int STATE_PHONE = 1;
    public final static int STATE_ACCOUNT = 2;
    public final static int STATE_REGISTER = 3;
    /**
     * Set from the cached config in initView. When true, the register tab is hidden and automatic
     * selection always opens the account page.
     */
    public boolean regHidden = false;
    /**
     * When true, a tap on the phone tab also requests a one-tap login token.
     */
    public boolean onceLoginEnabled = false;

    /**
     * 指定显示的登录页面，-1 表示按账号情况自动选择
     */
    public int loginState = -1;
    /**
     * Starts empty. On a successful check it is replaced by the server's list; package and inner
     * accounts are then appended, the result passes through removeRepartLoginInfoNew, and it is
     * handed to AccountLoginView.
     */
    public List<LoginInfo> loginInfos = new ArrayList<>();

    /**
     * Sends only the saved user names, each with an empty password, as a JSON array under
     * userList. For example, saved names a and b become
     * [{"uname":"a","pwd":""},{"uname":"b","pwd":""}]. Both callbacks hide the loading view, merge
     * the account lists and build the first page. On failure, only package and inner accounts
     * reach loginInfos.
     */
    private void checkSavedAccounts() {
        List<LoginInfo> savedAccounts = LoginInfoUtils.getLoginInfoFormSDCard(getActivity().getApplication());
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < savedAccounts.size(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("uname", savedAccounts.get(i).getU());
                obj.put("pwd", "");
                array.put(obj);
            }
            String users = array.toString();
            // The loading view stays up until one of the callbacks hides it. If building the
            // request throws, the catch below only logs, and no page is built.
            LoadingHelper.show(getActivity(), "检查账号...", true);
            TwHttpUtils.getInstance().postBASE_URL().addDo("searchUserByGame")
                    .addParams("userList", users)
                    .build().execute(new CommomCallBack() {
                @Override
                public void onFailure(int code, String msg) {
                    LoadingHelper.hide();
                    // A dialog closed while the check ran has no activity left to build a page in.
                    if (getActivity() == null) {
                        return;
                    }
                    List<LoginInfo> tempList = LoginInfoUtils
                            .getPackageLoginInfoFormSDCard(getActivity().getApplication());
                    loginInfos.addAll(tempList);
                    //获取分包账号
                    List<LoginInfo> innerLoginInfo = LoginInfoUtils.getInnerLoginInfo(getActivity().getApplication());

                    loginInfos.addAll(innerLoginInfo);

                    // The merged list is reassigned, so a page built earlier still holds the older
                    // list object.
                    loginInfos = LoginInfoUtils.removeRepartLoginInfoNew(loginInfos);
                    refreshInitialView(LoginDialog.this);
                }

                @Override
                public void onSucceed(String data, String msg, TwHttpRequest request) {
                    try {
                        LoadingHelper.hide();
                        JSONObject obj = new JSONObject(data);
                        // Only ret 1 with a non-empty data array replaces loginInfos. Any other
                        // ret, an empty array or a parse exception leaves the list as it was, and
                        // the merge below still runs because the catch falls through.
                        int ret = obj.optInt("ret");
                        if (ret == 1) {
                            JSONArray dataArray = obj.optJSONArray("data");
                            if (dataArray != null && dataArray.length() > 0) {
                                List<LoginInfo> syncAccounts = new ArrayList<>();
                                for (int i = 0; i < dataArray.length(); i++) {
                                    LoginInfo syncAcc = new LoginInfo();
                                    JSONObject o = dataArray.getJSONObject(i);
                                    syncAcc.setU(o.optString("uname"));
                                    // Passwords never travel to the server. Each returned name
                                    // takes the saved password of the first saved account with
                                    // exactly the same name. A returned name with no local match
                                    // gets no password.
                                    for (int j = 0; j < savedAccounts.size(); j++) {
                                        if (syncAcc.getU().equals(savedAccounts.get(j).getU())) {
                                            syncAcc.setP(savedAccounts.get(j).getP());
                                            break;
                                        }
                                    }
                                    syncAccounts.add(syncAcc);
                                }
                                // The server's list replaces the earlier list instead of merging
                                // with it, so saved names the server omits drop out.
                                loginInfos = syncAccounts;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (getActivity() == null) {
                        return;
                    }

                    List<LoginInfo> tempList = LoginInfoUtils
                            .getPackageLoginInfoFormSDCard(getActivity().getApplication());
                    loginInfos.addAll(tempList);
                    //获取分包账号
                    List<LoginInfo> innerLoginInfo = LoginInfoUtils.getInnerLoginInfo(getActivity().getApplication());

                    loginInfos.addAll(innerLoginInfo);

                    loginInfos = LoginInfoUtils.removeRepartLoginInfoNew(loginInfos);
                    refreshInitialView(LoginDialog.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleActivity(Activity activity) {
    }

    /**
     * 显示手机登录界面
     */
    private void showPhoneLogin() {
        phoneLoginButton.setText("手机登录");
        PhoneLoginView phoneLoginView = new PhoneLoginView(mContext);
        layoutContainer.addView(phoneLoginView, createLayoutParams());
    }

    private LinearLayout.LayoutParams createLayoutParams() {
        return new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 显示账号登录界面
     */
    private void showAccountLogin() {
        phoneLoginButton.setText("手机登录");
        // The page gets the list as it stands now. Because loginInfos is reassigned in the
        // callbacks, only a page built after the check sees the merged accounts.
        AccountLoginView accountLoginView = new AccountLoginView(mContext, loginInfos);
        // This page is reported with code 30 once it finishes inflating. The register page uses
        // code 20.
        addViewInflateFinishReport(accountLoginView, new String[]{"30"});
        layoutContainer.addView(accountLoginView, createLayoutParams());
    }

    /**
     * The check callbacks call this with the enclosing dialog to build the first page once the
     * account list is ready.
     */
    public static void refreshInitialView(LoginDialog dialog) {
        dialog.showInitialView();
    }

    private void showInitialView() {
        LogUtil.i("login showview oncreat");
        // A tab tapped before the check returned has added its page already: one page at a time.
        layoutContainer.removeAllViews();
        // An explicit state set through setState wins over the account-based choice. A value other
        // than 1, 2 or 3 leaves the container empty.
        if (loginState != -1) {
            switch (loginState) {
                case STATE_PHONE:
                    showPhoneLoginView();
                    break;
                case STATE_ACCOUNT:
                    showAccountLogin();
                    break;
                case STATE_REGISTER:
                    showRegisterLogin();
                    break;
            }
            return;
        }
        boolean isYybGuide = TWHttpUtils.getBooleanFromMateData(mContext, "IS_YYB_GUIDE");
        // In automatic mode, the account page opens when any account exists, when the
        // ISUPDATA_ACCOUNT flag is set, when IS_YYB_GUIDE meta-data is true, or when register is
        // hidden. For example, with no accounts and none of these flags, the register page opens.
        if ((loginInfos != null && loginInfos.size() > 0) || TWConstants.ISUPDATA_ACCOUNT || isYybGuide || regHidden) {
            showAccountLogin();
        } else {
            showRegisterLogin();
        }
    }

    /**
     * 显示手机验证界面
     */
    private void showPhoneLoginView() {
        phoneLoginButton.setText("手机登录");
        PhoneLoginView phoneLoginView = new PhoneLoginView(mContext);
        layoutContainer.addView(phoneLoginView, createLayoutParams());
    }

    private void showRegisterLogin() {
        RegisterView registerView = new RegisterView(mContext);
        addViewInflateFinishReport(registerView, new String[]{"20"});
        layoutContainer.addView(registerView, createLayoutParams());
    }

    /**
     * 将dp转为px
     *
     * @param dp
     * @return
     */
    public int dpToPx(float dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }


    /**
     * Takes effect the next time showInitialView runs, which is when the account check returns.
     */
    public void setState(int state) {
        loginState = state;
    }

    /**
     * dismissAllowingStateLoss lets the dialog close even after the host activity has saved its
     * state, where a plain dismiss would throw.
     */
    @Override
    public void dismiss() {
        super.dismissAllowingStateLoss();
    }


    @Override
    public String getLayoutId() {
        return "eltator_login_child";
    }

    @Override
    public void initView(View view) {
        if (getDialog() != null) {
            try {
                getDialog().setCanceledOnTouchOutside(false);
                // The window animation is applied only when the style id resolves to a positive
                // value.
                int anim=TwUtils.addRInfo("style", "eltator_one_login_dialog_anim");
                if (anim>0){
                    getDialog().getWindow().getAttributes().windowAnimations=anim;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        EventBus.getDefault().register(this);
        layoutContainer=view.findViewById(TwUtils.addRInfo("id", "eltator_linearlayout_logincontrol"));
        phoneLoginButton=view.findViewById(TwUtils.addRInfo("id", "eltator_tv_phonelogin"));
        accountButton=view.findViewById(TwUtils.addRInfo("id", "eltator_tv_alreadyaccount"));
        registerButton=view.findViewById(TwUtils.addRInfo("id", "eltator_tv_registeraccount"));

        versionText=view.findViewById(TwUtils.addRInfo("id", "eltator_tv_version_code"));

        if (versionText != null) {
            versionText.setText("v" + TwVersion.getVersionCode());
        }

        // The cached init JSON is read from preferences, and an empty value skips parsing. An
        // exception while reading the nested config leaves both flags false, so the register tab
        // shows and one-tap login stays off.
        initLoginData = (String)SPUtils.get(getActivity(), "INITLOGINDATA", "");
        try {
            if (!TextUtils.isEmpty(initLoginData)) {
                InitBean initLoginBean = JsonUtils.fromJson(initLoginData, InitBean.class);
                if (initLoginBean != null
                        && initLoginBean.getData().getUiConfig().getRegHidden() == 1) {
                    regHidden = true;
                }
                if (initLoginBean != null
                        && initLoginBean.getData().getUiConfig().getOnceLoginData().getOnceLoginStatus() == 1) {
                    onceLoginEnabled = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (regHidden) {
            registerButton.setVisibility(View.GONE);
        } else {
            registerButton.setVisibility(View.VISIBLE);
        }

        phoneLoginButton.setOnClickListener(this);
        accountButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        LogUtil.e("xieyi = " + BaseService.XIEYIHTML);

        // This meta-data flag can only switch auto-login on. Nothing here switches it back off.
        if (TWHttpUtils.getBooleanFromMateData(getActivity(), "ELTATOR_CHECK_AUTO_LOGIN")) {
            SPUtils.put(getActivity(), "isautologin", true);
        }
        // Called last, after the listeners are attached. The first page appears only when a check
        // callback runs.
        checkSavedAccounts();
    }

    @Override
    public void onClick(View view) {
        layoutContainer.removeAllViews();
        if (view == phoneLoginButton) {
            // The phone tab reports code 70 and the account tab reports code 100. The register tab
            // sends no report.
            LogReportUtils.getDefault().onIntervalReport("70");
            // 开启一键登录时先请求一键登录
            if (onceLoginEnabled) {
                // The phone page is still added after the one-tap request. The request receives
                // the agreement page, the regHidden flag and false.
                TwOneLoginManager.getInstance().getHelper().requestToken(getActivity(),
                        BaseService.XIEYIHTML,
                        regHidden,
                        false
                );
            }
            showPhoneLogin();
        } else if (view == accountButton) {
            LogReportUtils.getDefault().onIntervalReport("100");
            showAccountLogin();
        } else if (view == registerButton) {
            showRegisterLogin();
        }
    }

    /**
     * Clears the pages and ends LoginEvent delivery when the view goes away. dismiss itself does
     * not unregister from EventBus.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (layoutContainer != null) {
                layoutContainer.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("TwLoginDialog onDestroyView:" + e.getMessage());
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every dismissal reports code 40, whether it comes from a LoginEvent or from the user.
        LogReportUtils.getDefault().onIntervalReport("40");
    }

    public void onEventMainThread(LoginEvent event) {
        // Handles LoginEvent the same way as the channel dialog, but the fallback page is
        // PhoneLoginView. Codes other than 1 and 2 are ignored.
        if (event.getCode() == 1) {
            dismiss();
        } else {
            if (event.getCode() == 2) {
                ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
                layoutContainer.removeAllViews();
                PhoneLoginView phoneLoginView = new PhoneLoginView(mContext);
                layoutContainer.addView(phoneLoginView, createLayoutParams());
            }
        }
    }
}
