/*
 * Lets a player type or pick an account and password and log in with them, as one page of the
 * account-list login dialog. Construction runs init, which moves accounts kept under the older
 * "eltator_info" key into the saved-account store, binds the views and fills the fields from the
 * last account. When TwConnectSDK.isEltator() is false, init also asks the server for the account
 * list with getuuid. The login button posts the typed pair to the login action and hands a success
 * to LoginManager.login, which finishes the session. The history popup, its adapter and the field
 * listeners all read and change loginInfos, the list the rows are drawn from.
 */
package proguard.com.com.eltator2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetUuidBean;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import proguard.login.ForgetPasswordDialog;
import proguard.login.LoginAccountDialog;
import proguard.com.com.eltator1.eltator.LoginManager;
import proguard.com.com.tanwan6.LoadingHelper;

/**
 * The account page of the account-list login dialog (LoginAccountDialog).
 */
public class AccountListLoginView extends FrameLayout implements View.OnClickListener {
    /**
     * The inflated layout, with this view as its parent; every lookup in initViews finds its view
     * inside it by resource name through TwUtils.addRInfo.
     */
    public final View rootView;
    public EditText accountInput;
    public EditText passwordInput;
    public Button loginButton;
    public ImageView clearPasswordButton;
    public ImageView clearAccountButton;
    public ImageView moreButton;
    public TextView registerText;
    public TextView forgetPasswordText;
    public final Activity activity;
    /**
     * Built lazily by toggleHistoryPopup and then kept for the view's life, together with
     * historyList.
     */
    public AccountHistoryAdapter historyAdapter;
    public ListView historyList;
    /**
     * Dropped by dismissHistoryPopup and rebuilt on the next toggle, which reuses the same adapter
     * and list.
     */
    public PopupWindow historyPopup;
    public LinearLayout accountLayout;
    /**
     * Accounts read from the older preference key by getOldVersionAccount; an empty list, not
     * null, when that key holds nothing.
     */
    public List<LoginInfo> oldLoginInfos;
    /**
     * The accounts the history rows show. init reverses the constructor's list in place, so the
     * caller's list is reversed too, and a getuuid reply replaces this list outright.
     */
    public List<LoginInfo> loginInfos;
    public CheckBox rememberPasswordBox;
    public CheckBox autoLoginBox;
    /**
     * Set only by the constructors that take the dialog; the register link calls its
     * showMobileLogin.
     */
    public LoginAccountDialog loginListener;
    /**
     * The last getuuid reply, kept after its data list has been reversed.
     */
    public GetUuidBean uuidBean;

    public AccountListLoginView(Activity act, AttributeSet attrs) {
        super(act, attrs);
        activity = act;
        rootView = FrameLayout.inflate(act, TwUtils.addRInfo("layout", "eltator_login_account_tencent"), this);
        init();
    }

    public AccountListLoginView(Activity act, LoginAccountDialog dialog) {
        super(act);
        loginListener = dialog;
        activity = act;
        rootView = FrameLayout.inflate(act, TwUtils.addRInfo("layout", "eltator_login_account_tencent"), this);
        init();
    }

    /**
     * The list is stored before init runs, so init can reverse it and fill the fields from it.
     */
    public AccountListLoginView(Activity act, LoginAccountDialog dialog, List<LoginInfo> infoList) {
        super(act);
        loginListener = dialog;
        activity = act;
        rootView = FrameLayout.inflate(act, TwUtils.addRInfo("layout", "eltator_login_account_tencent"), this);
        loginInfos = infoList;
        init();
    }

    private void initViews() {
        accountInput = (EditText) rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_account"));
        passwordInput = (EditText) rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_password"));
        rememberPasswordBox = (CheckBox) rootView.findViewById(TwUtils.addRInfo("id", "eltator_cb_remember_pad"));

        autoLoginBox = (CheckBox) rootView.findViewById(TwUtils.addRInfo("id", "eltator_cb_auto_login"));
        // Shows the auto-login flag saved by the last successful login on this page or on the
        // channel page; it reads as false when it was never saved.
        Boolean isAutologin = (Boolean) SPUtils.get(activity, "isautologin", Boolean.FALSE);
        autoLoginBox.setChecked(isAutologin);
        accountLayout = (LinearLayout) rootView.findViewById(TwUtils.addRInfo("id", "eltator_linearlayout_account"));
        loginButton = (Button) rootView.findViewById(TwUtils.addRInfo("id", "eltator_btn_login_account"));
        clearAccountButton = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_login_del_account"));
        clearPasswordButton = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_login_del_password"));
        moreButton = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_more"));
        forgetPasswordText = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_login_forget_password"));
        registerText = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_login_regaccount"));
    }

    private void setListeners() {
        loginButton.setOnClickListener(this);
        clearAccountButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);

        // Each focus change closes the history popup. The clear-account icon shows only when the
        // field gains focus while it holds text, and hides on blur. Because the text is read only
        // at that moment, typing after focus does not show the icon.
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String nameHint = accountInput.getText().toString();
                dismissHistoryPopup();
                if (hasFocus) {
                    if (nameHint != null && !nameHint.equals("")) {
                        clearAccountButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    clearAccountButton.setVisibility(View.GONE);
                }
            }
        });

        // Same rule for the password field and its clear icon.
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String pass = passwordInput.getText().toString();
                dismissHistoryPopup();
                if (hasFocus) {
                    if (pass != null && !pass.equals("")) {
                        clearPasswordButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            LoadingHelper.show(activity, "登陆中...", true);
            final String account = accountInput.getText().toString();
            final String pwd = passwordInput.getText().toString();
            // 32-character passwords are sent as type 2
            int type = 1;
            // The length is the only test: an 8-character password goes as type 1 and a
            // 32-character one as type 2, whatever its characters.
            if (pwd.length() == 32) {
                type = 2;
            }

            TwHttpUtils.getInstance().postBASE_URL().addDo("login")
                    .addParams("uname", account)
                    .addParams("pwd", pwd)
                    .addParams("type", "" + type)
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

                        @Override
                        public void onNext(LoginReturn loginReturn) {
                            // The checkbox states are stored only after the server accepts the
                            // login, so a failed attempt leaves the saved flags as they were;
                            // LoginManager.login reads isautologin at the game's next login.
                            SPUtils.put(activity, "isautologin", autoLoginBox.isChecked());
                            SPUtils.put(activity, "savepsd", rememberPasswordBox.isChecked());
                            // Hands over with source type "1" and the reply's cancel-reset fields.
                            // LoginManager.login then opens a session through the account login
                            // when the session holds another user, or finishes the login at once
                            // when it already holds this one.
                            LoginManager.getInstance().login(activity, account, pwd, rememberPasswordBox.isChecked(),
                                    "1", loginReturn.getCancel_reset_login(), loginReturn.getCancel_reset_msg(), true);

                        }

                        @Override
                        public void onError(int err_code, String err_msg) {
                            // Only this error path closes the loading shown above; the toast
                            // carries the server's message.
                            LoadingHelper.dismiss();
                            ToastUtils.toastShow(getContext(), err_msg);
                        }

                        @Override
                        public void onErrorData(int err_code, String err_msg, String data, String tips) {
                            // Keeps the adapter's default handling, then reports the failure as a
                            // type-1 login error with the server's data and tips.
                            super.onErrorData(err_code, err_msg, data, tips);
                            LogReportUtils.getDefault().onLoginErrorReport(1, err_code, err_msg,
                                    data, tips);
                        }
                    });
        } else if (v == clearAccountButton) {
            // Clearing the account also clears the password, because the two are filled in as a
            // pair.
            accountInput.setText("");
            passwordInput.setText("");
            clearAccountButton.setVisibility(View.GONE);
        } else if (v == moreButton) {
            toggleHistoryPopup();
        } else if (v == clearPasswordButton) {
            passwordInput.setText("");
            clearPasswordButton.setVisibility(View.GONE);
        } else if (v == forgetPasswordText) {
            ForgetPasswordDialog instance = new ForgetPasswordDialog();
            instance.show(activity.getFragmentManager(), "twForgetPsdDialog");
        } else if (v == registerText) {
            // Registration goes to the dialog's mobile login page.
            loginListener.showMobileLogin();
        }
    }

    public void toggleHistoryPopup() {
        // With no accounts there is nothing to list, so a tap on the more icon does nothing.
        if (loginInfos == null || loginInfos.size() < 1) {
            return;
        }

        if (historyPopup == null) {
            if (historyAdapter == null) {
                historyAdapter = new AccountHistoryAdapter();
                historyList = new ListView(activity);
                historyList.setFooterDividersEnabled(true);
                historyList.setHeaderDividersEnabled(true);
                // The empty header and footer views, with header and footer dividers turned on,
                // draw a divider above the first row and below the last as well as between rows.
                View view = new View(activity);
                View footerView = new View(activity);
                historyList.addHeaderView(view);
                historyList.addFooterView(footerView);
                Drawable d = activity.getResources().getDrawable(TwUtils.addRInfo("drawable", "eltator_divider"));
                historyList.setDivider(d);
                historyList.setAdapter(historyAdapter);
            }
            // Sized from the account row: as wide as it and 3.5 of its heights tall, so a 40-pixel
            // row gives a 140-pixel popup. The sizes are read when the popup is built, so the row
            // must already be laid out by then.
            historyPopup = new PopupWindow(historyList, accountLayout.getWidth(), (int) (accountLayout.getHeight() * 3.5));
            // Focusable, with a transparent background and outside touches on, so the popup takes
            // the taps and a tap outside it closes it.
            historyPopup.setOutsideTouchable(true);
            ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
            historyPopup.setFocusable(true);
            historyPopup.setBackgroundDrawable(cd);
            historyPopup.showAsDropDown(accountLayout);

        } else {
            // A popup kept from before acts as a toggle: a shown one closes, and a hidden one
            // drops down again under the account row.
            if (historyPopup.isShowing()) {
                historyPopup.dismiss();
            } else {
                historyPopup.showAsDropDown(accountLayout);
            }
        }
    }

    /**
     * Fetches the account list from the server. The reply's list is reversed in place, so
     * getLastLoginInfo and the rows see it in reversed order, and it then replaces loginInfos.
     */
    private void fetchUuid() {
        TwHttpUtils.getInstance().postBASE_URL().addDo("getuuid")
                .build()
                .execute(new CallBackAdapter<GetUuidBean>(GetUuidBean.class) {
                    @Override
                    public void onNext(GetUuidBean getUuidBean) {
                        uuidBean = getUuidBean;
                        if (uuidBean.getData() != null) {
                            Collections.reverse(uuidBean.getData());
                        }
                        LoginInfo lastLoginInfo = LoginInfoUtils.getLastLoginInfo(TWSDK.getInstance().getApplication(), uuidBean.getData());
                        loginInfos = getUuidBean.getData();
                        // Fills the fields only when the reply has accounts; on a null or empty
                        // list they keep what init put there.
                        if (loginInfos == null || loginInfos.size() == 0) {

                        } else {
                            accountInput.setText(lastLoginInfo.getU());
                            passwordInput.setText(lastLoginInfo.getP());
                        }
                    }
                });
    }

    /**
     * getOldVersionAccount runs before any view is bound. initViews must run before the setText
     * calls below.
     */
    private void init() {
        getOldVersionAccount();
        initViews();
        // Flips the constructor's list in place, for both the rows and getLastLoginInfo.
        if (loginInfos != null) {
            Collections.reverse(loginInfos);
        }
        // Under TwConnectSDK.isEltator() the local list fills the fields now. Otherwise the list
        // comes from getuuid, and its reply fills them later, after the fill below.
        if (TwConnectSDK.isEltator()) {
            LoginInfo lastLoginInfo = LoginInfoUtils.getLastLoginInfo(activity, loginInfos);
            if (loginInfos == null || loginInfos.size() == 0) {

            } else {
                accountInput.setText(lastLoginInfo.getU());
                passwordInput.setText(lastLoginInfo.getP());
            }
        } else {
            fetchUuid();
        }
        setListeners();
        // Fills the fields from loginInfos again once the listeners are bound; in the getuuid case
        // this is the constructor's list until the reply replaces it. A null or empty list leaves
        // the fields alone.
        LoginInfo lastLoginInfo = LoginInfoUtils.getLastLoginInfo(activity, loginInfos);
        if (loginInfos == null || loginInfos.size() == 0) {

        } else {
            accountInput.setText(lastLoginInfo.getU());
            passwordInput.setText(lastLoginInfo.getP());
        }
    }


    /**
     * Drops the popup only while it is showing, so the next toggle builds a new one; a popup
     * already hidden is kept and shown again by the toggle.
     */
    private void dismissHistoryPopup() {
        if (historyPopup != null && historyPopup.isShowing()) {
            historyPopup.dismiss();
            historyPopup = null;
        }
    }

    /**
     * Moves accounts saved under the older "eltator_info" key into the saved-account store, each
     * with its password saved, then clears the key so the move happens once. An empty key returns
     * early.
     */
    private void getOldVersionAccount() {
        oldLoginInfos = new ArrayList<>();
        String loginInfoS = TwUtils.getStringKeyForValue(activity, "eltator_info");
        if (TextUtils.isEmpty(loginInfoS)) {
            return;
        }
        oldLoginInfos = TwUtils.getLoginInfo(activity, loginInfoS);
        if (oldLoginInfos != null && oldLoginInfos.size() > 0) {
            for (int i = 0; i < oldLoginInfos.size(); i++) {
                Log.i("eltator", oldLoginInfos.get(i).getU());
                LoginInfoUtils.addLoginInfoToSDCard(activity, oldLoginInfos.get(i).getU(), oldLoginInfos.get(i).getP(), true);
            }
        }
        //记得清除旧版本的账号信息
        TwUtils.setSharePreferences(activity, "eltator_info", null);


    }

    /**
     * Draws one row for each entry of loginInfos, read afresh on every call, so replacing or
     * editing that list and then calling notifyDataSetChanged redraws the popup.
     */
    public class AccountHistoryAdapter extends BaseAdapter {

        public final LayoutInflater inflater;

        public AccountHistoryAdapter() {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // After the last account is deleted, the redraw that notifyDataSetChanged triggers
            // sees a size of 0 here and closes the open popup.
            if (loginInfos.size() == 0) {
                if (historyPopup != null && historyPopup.isShowing()) {
                    historyPopup.dismiss();
                }
            }
            return loginInfos.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows never go through getItem; each row reads loginInfos by position directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The click handlers below capture account and psd. They are set again on every
            // getView, so a recycled row acts on the account it now shows.
            final String account = loginInfos.get(position).getU();
            final String psd = loginInfos.get(position).getP();
            boolean isselect = loginInfos.get(position).isS();
            AccountItemHolder itemHolder;
            // A new row inflates the row layout and keeps its views in a holder stored as the tag;
            // a recycled row reuses that holder, so its views are looked up once.
            if (convertView == null) {
                convertView = inflater.inflate(TwUtils.addRInfo("layout", "eltator_login_history_popup"),
                        null);
                itemHolder = new AccountItemHolder();
                itemHolder.accountText = (TextView) convertView
                        .findViewById(TwUtils.addRInfo("id", "eltator_history_account"));
                itemHolder.selectIcon = (ImageView) convertView
                        .findViewById(TwUtils.addRInfo("id", "eltator_account_is_select"));
                itemHolder.deleteButton = (ImageView) convertView
                        .findViewById(TwUtils.addRInfo("id", "eltator_iv_del_account"));
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (AccountItemHolder) convertView.getTag();
            }
            if (itemHolder == null) {
                return convertView;
            }
            // The row and its three views take the position as their id.
            convertView.setId(position);
            itemHolder.setViewIds(position);

            Log.i("eltator", "name : " + account);
            itemHolder.accountText.setText(loginInfos.get(position).getU());
            // The tick shows on the row whose account exactly equals the account field's untrimmed
            // text, for example right after that row is picked.
            if (account.equals(accountInput.getText().toString())) {
                itemHolder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                itemHolder.selectIcon.setVisibility(View.GONE);
            }

            // Picking a row closes the popup and fills both fields with that account's saved pair.
            itemHolder.accountText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    historyPopup.dismiss();
                    accountInput.setText(account);
                    passwordInput.setText(psd);

                    // Under TwConnectSDK.isEltator() the account's stored record is removed and
                    // written again with the password-saved flag, and the first list entry for
                    // this account is given this password.
                    if (TwConnectSDK.isEltator()) {
                        LoginInfoUtils.delAccountFormSDCard(activity.getApplication(), account);
                        LoginInfoUtils.addLoginInfoToSDCard(getContext(), account, psd, true);
                        if (loginInfos != null) {
                            for (int i = 0; i < loginInfos.size(); i++) {
                                if (loginInfos.get(i).getU().equals(account)) {
                                    loginInfos.get(i).setP(psd);
                                    break;
                                }
                            }
                        }
                    }

                    // Redraws the rows so the tick moves to the picked account.
                    historyAdapter.notifyDataSetChanged();
                }
            });
            // Deleting from history is offered only when TwConnectSDK.isEltator() is true.
            if (!TwConnectSDK.isEltator()) {
                itemHolder.deleteButton.setVisibility(View.GONE);
            } else {
                itemHolder.deleteButton.setVisibility(View.VISIBLE);
            }
            itemHolder.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the account from the store and its first matching entry from
                    // loginInfos.
                    if (TwConnectSDK.isEltator()) {
                        LoginInfoUtils.delAccountFormSDCard(activity.getApplication(), account);
                        if (loginInfos != null) {
                            for (int i = 0; i < loginInfos.size(); i++) {
                                if (loginInfos.get(i).getU().equals(account)) {
                                    loginInfos.remove(i);
                                    break;
                                }
                            }
                        }

                    }

                    // Clears both fields if they show the deleted account, comparing the trimmed
                    // text. The redraw that follows closes the popup once no account is left.
                    if (account.equals(accountInput.getText().toString().trim())) {
                        accountInput.setText("");
                        passwordInput.setText("");
                    }

                    notifyDataSetChanged();

                }
            });

            return convertView;
        }

        /**
         * Holds a row's three views so a recycled row needs no new lookups; setViewIds gives all
         * three the row's position as their id.
         */
        public class AccountItemHolder {
            public TextView accountText;
            public ImageView selectIcon;
            public ImageView deleteButton;

            public void setViewIds(int textId) {
                accountText.setId(textId);
                selectIcon.setId(textId);
                deleteButton.setId(textId);
            }
        }
    }
}
