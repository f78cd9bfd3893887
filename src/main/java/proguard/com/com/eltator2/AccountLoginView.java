/*
 * Provides the SDK's account-and-password login form, built as a FrameLayout that inflates its own
 * layout and handles its own clicks. Each constructor ends in initView, which moves accounts left
 * under an older preferences key into storage, binds the child views, and then either fetches the
 * saved account list from the server or fills in from a list the caller passed. The accounts field
 * is the shared state: it pre-fills the inputs, feeds the dropdown history popup, and is edited in
 * place when a row is deleted or picked. A login-button click checks the agreement box, may show a
 * verification dialog first, then posts the credentials and hands a success to LoginManager.
 */
package proguard.com.com.eltator2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetUuidBean;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import proguard.com.com.com.BaseListAdapter;
import proguard.com.com.com.ViewHolder;
import proguard.login.ForgetPasswordDialog;
import proguard.com.com.eltator1.eltator.AgreementDialog;
import proguard.com.com.eltator1.eltator.LoginManager;
import proguard.com.com.tanwan6.LoadingHelper;

public class AccountLoginView extends FrameLayout implements View.OnClickListener {

    /**
     * The inflated layout; every findViewById in findViews searches under it.
     */
    public final View rootView;
    public EditText accountInput;
    public EditText passwordInput;
    public CheckBox rememberPasswordBox;
    public CheckBox autoLoginBox;
    public LinearLayout accountLayout;
    public Button loginButton;
    public ImageView deleteAccountIcon;
    public ImageView deletePasswordIcon;
    public ImageView moreAccountsIcon;
    public TextView forgetPasswordView;
    public LinearLayout checkboxLayout;
    public View agreementView;
    public CheckBox acceptAgreementBox;
    public TextView agreementText;
    public CheckBox showPasswordBox;
    /**
     * Built lazily by togglePopup; dismissPopup resets it to null so the next toggle rebuilds it.
     */
    public PopupWindow historyPopup;
    public GetUuidBean uuidBean;
    /**
     * Saved logins shown in the history popup; stays null until a caller passes a list or the
     * getuuid response arrives, and while it is null or empty the popup never opens.
     */
    public List<LoginInfo> accounts;
    public ListView historyList;
    /**
     * Read from manifest metadata in initView; it picks the data source and controls per-row
     * delete icons and account-type images.
     */
    public boolean isYybGuide = false;
    public BaseListAdapter<LoginInfo> historyAdapter;
    public List<LoginInfo> oldAccounts;
    public Activity activity;

    public AccountLoginView(Activity activity) {
        super(activity);
        this.activity = activity;
        rootView = inflate(activity, TwUtils.addRInfo("layout", "eltator_login_account"), this);
        initView();
    }

    /**
     * Assigns accounts before initView so autoFillLastAccount can fill from the caller's list; the
     * other constructors leave it null.
     */
    public AccountLoginView(Activity activity, List<LoginInfo> accounts) {
        super(activity);
        this.activity = activity;
        rootView = inflate(activity, TwUtils.addRInfo("layout", "eltator_login_account"), this);
        this.accounts = accounts;
        initView();
    }

    public AccountLoginView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = context;
        rootView = inflate(context, TwUtils.addRInfo("layout", "eltator_login_account"), this);
        initView();
    }

    /**
     * Only a popup that is showing gets dismissed and released, so a hidden one stays cached for
     * togglePopup to reuse.
     */
    private void dismissPopup() {
        if (historyPopup != null && historyPopup.isShowing()) {
            historyPopup.dismiss();
            historyPopup = null;
        }
    }

    private void findViews() {
        accountInput = rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_account"));
        passwordInput = rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_password"));
        rememberPasswordBox = rootView.findViewById(TwUtils.addRInfo("id", "eltator_cb_remember_pad"));
        autoLoginBox = rootView.findViewById(TwUtils.addRInfo("id", "eltator_cb_auto_login"));
        // Restores the auto-login choice that doLogin saves under the same key, defaulting to
        // unchecked.
        autoLoginBox.setChecked((Boolean) SPUtils.get(activity, "isautologin", false));
        accountLayout = (LinearLayout) rootView.findViewById(TwUtils.addRInfo("id", "eltator_linearlayout_account"));
        loginButton = rootView.findViewById(TwUtils.addRInfo("id", "eltator_btn_login_account"));
        deleteAccountIcon = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_login_del_account"));
        deletePasswordIcon = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_login_del_password"));
        moreAccountsIcon = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_more"));
        forgetPasswordView = rootView.findViewById(TwUtils.addRInfo("id", "eltator_login_forget_password"));
        checkboxLayout = rootView.findViewById(TwUtils.addRInfo("id", "eltator_linearlayout_checkbox_login"));
        agreementView = rootView.findViewById(TwUtils.addRInfo("id", "ilAcceptAgreement"));
        showPasswordBox = rootView.findViewById(TwUtils.addRInfo("id", "eltator_login_show_password"));
        showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // b is the new checked state: checked shows plain text, unchecked masks the
                // password again.
                if (b)
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                else
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Changing the input type moves the cursor, so it is put back after the last
                // character.
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });
        // Only in this mode is acceptAgreementBox looked up; otherwise it stays null and onClick
        // skips the agreement check.
        if (TwConnectSDK.getInstance().isCheck()) {
            if (agreementView != null) {
                // The agreement row replaces the remember-password and auto-login boxes, which are
                // hidden.
                rememberPasswordBox.setVisibility(GONE);
                autoLoginBox.setVisibility(GONE);
                acceptAgreementBox = (CheckBox) rootView.findViewById(TwUtils.addRInfo("id", "eltator_cb_accept_agreement"));
                agreementText = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_accept_agreement"));
                if (agreementText != null) {
                    agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    agreementText.getPaint().setAntiAlias(true);
                    agreementText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the agreement page from BaseService in the shared web
                            // activity, with directLoad set in the intent extras.
                            getContext().startActivity(new Intent(getContext(), TwCommonWebActivity.class)
                                    .putExtra("directLoad", true)
                                    .putExtra("url", BaseService.XIEYIHTML));
                        }
                    });
                }
            }
        }
    }

    private void refreshHistory() {
        // Pushes the current accounts list into the adapter; called after initHistoryList and
        // after a row delete, since remove edits accounts but not what the adapter displays.
        historyAdapter.replaceData(accounts);
    }

    private void bindListeners() {
        // All five clickable children go to this view's onClick, which tells them apart by
        // identity.
        loginButton.setOnClickListener(this);
        deleteAccountIcon.setOnClickListener(this);
        deletePasswordIcon.setOnClickListener(this);
        moreAccountsIcon.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Any focus change closes an open history popup; the clear icon shows only when
                // the account field gains focus with text in it, and hides on focus loss.
                String account = accountInput.getText().toString();
                dismissPopup();
                if (b) {
                    if (account != null && !account.equals(""))
                        deleteAccountIcon.setVisibility(View.VISIBLE);
                } else {
                    // The account field has no text watcher, so its clear icon updates only on
                    // focus changes and clicks.
                    deleteAccountIcon.setVisibility(View.GONE);
                }
            }
        });
        // Same focus handling as the account field, for the password clear icon.
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                String password = passwordInput.getText().toString();
                dismissPopup();
                if (b) {
                    if (password != null && !password.equals(""))
                        deletePasswordIcon.setVisibility(View.VISIBLE);
                } else {
                    deletePasswordIcon.setVisibility(View.GONE);
                }
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Typing keeps the password clear icon in step with whether the field is empty,
                // even while focused.
                if (TextUtils.isEmpty(s)) {
                    deletePasswordIcon.setVisibility(View.GONE);
                } else {
                    deletePasswordIcon.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void requestUuid() {
        // Runs asynchronously, so accounts stays null and the popup cannot open until onNext
        // stores the response list.
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("getuuid")
                .build()
                .execute(new CallBackAdapter<GetUuidBean>(GetUuidBean.class) {
                    @Override
                    public void onNext(GetUuidBean getUuidBean) {
                        uuidBean = getUuidBean;
                        if (uuidBean.getData() != null) {
                            // The response list is reversed in place before the last login is
                            // picked and before it becomes accounts, so the popup lists it in that
                            // reversed order.
                            Collections.reverse(uuidBean.getData());
                        }
                        LoginInfo lastLoginInfo = LoginInfoUtils.getLastLoginInfo(TWSDK.getInstance().getApplication(), uuidBean.getData());
                        accounts = getUuidBean.getData();
                        // With no saved accounts the inputs are left empty.
                        if (accounts == null || accounts.size() == 0) {
                            return;
                        }
                        accountInput.setText(lastLoginInfo.getU());
                        passwordInput.setText(lastLoginInfo.getP());
                    }
                });
    }

    private void getOldVersionAccount() {
        // Moves accounts saved under the older eltator_info preference into the storage used by
        // LoginInfoUtils.
        oldAccounts = new ArrayList<>();
        String oldAccountStr = TwUtils.getStringKeyForValue(activity, "eltator_info");
        LogUtil.i("getOldVersionAccount--" + oldAccountStr);
        if (!TextUtils.isEmpty(oldAccountStr)) {
            oldAccounts = TwUtils.getLoginInfo(activity, oldAccountStr);
            if (oldAccounts != null && oldAccounts.size() > 0) {
                for (int i = 0; i < oldAccounts.size(); i++) {
                    LogUtil.i(oldAccounts.get(i).getU());
                    LoginInfoUtils.addLoginInfoToSDCard(activity,oldAccounts.get(i).getU(),oldAccounts.get(i).getP(),true);
                }
            }
            // The key is cleared after copying, so the move runs only while the key still holds
            // text.
            TwUtils.setSharePreferences(activity, "eltator_info", null);
        }
    }

    private void initView() {
        // Step order matters: accounts are moved to storage before any lookup, and views are bound
        // before anything writes to the inputs or listeners are attached.
        isYybGuide = TWHttpUtils.getBooleanFromMateData(activity, "IS_YYB_GUIDE");
        getOldVersionAccount();
        findViews();
        // Only an Eltator build outside the guide mode fills from the constructor list; every
        // other case asks the server.
        if (TwConnectSDK.isEltator()) {
            if (isYybGuide) {
                requestUuid();
            } else {
                autoFillLastAccount();
            }
        } else {
            requestUuid();
        }
        bindListeners();
    }

    /**
     * Called only from initView; it returns early when no list was passed, which is always so for
     * the one- and attribute-set constructors.
     */
    private void autoFillLastAccount() {
        if (accounts == null) {
            return;
        }
        // Collections.reverse changes the caller's list itself, and that reversed order is what
        // the popup later shows.
        Collections.reverse(accounts);
        final LoginInfo lastLogin = LoginInfoUtils.getLastLoginInfo(TWSDK.getInstance().getApplication(), accounts);
        if (accounts == null || accounts.size() == 0) {
            return;
        }
        // The fields are filled on the first global layout, and the listener then removes itself
        // so later layouts cannot overwrite what the user typed.
        passwordInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                accountInput.setText(lastLogin.getU());
                passwordInput.setText(lastLogin.getP());
                passwordInput.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Reads both inputs as typed, with no trimming or empty check, and shows a loading dialog
     * before the request goes out.
     */
    private void doLogin() {
        LogReportUtils.getDefault().onIntervalReport("90");
        LoadingHelper.showLoading(activity, "登陆中...", true);
        final String account = accountInput.getText().toString();
        final String password = passwordInput.getText().toString();
        // 32-character passwords are sent as type 2, as AccountListLoginView does.
        TwHttpUtils.getInstance().postBASE_URL().addDo("login")
                .addParams("uname", account)
                .addParams("pwd", password)
                .addParams("type", password.length() == 32 ? "2" : "1")
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    public void onNext(LoginReturn loginReturn) {
                        // On success the checkbox choices are saved before LoginManager takes
                        // over, so findViews restores auto-login next time.
                        SPUtils.put(activity, "isautologin", autoLoginBox.isChecked());
                        SPUtils.put(activity, "savepsd", rememberPasswordBox.isChecked());
                        LoginManager.getInstance().login(activity, account, password, rememberPasswordBox.isChecked(),
                                "1", loginReturn.getCancel_reset_login(), loginReturn.getCancel_reset_msg(), true);
                    }

                    @Override
                    public void onError(int err_code, String err_msg) {
                        // Only the error path closes the loading dialog here, then shows the
                        // server's message.
                        LoadingHelper.dismiss();
                        ToastUtils.toastShow(activity, err_msg);
                    }
                });
    }

    public void togglePopup() {
        // Nothing happens without accounts, so the more-accounts icon does nothing until data is
        // loaded.
        if (accounts == null || accounts.size() < 1) {
            return;
        }

        if (historyPopup == null) {
            initHistoryList();
            refreshHistory();
            LogUtil.i("pop == null");
            // The popup matches the account row's width and is 3.5 rows tall; for a row 40 px high
            // that is (int) 140.0 = 140 px.
            historyPopup = new PopupWindow(historyList, accountLayout.getWidth(), (int) (accountLayout.getHeight() * 3.5));
            historyPopup.setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            // Focusable, outside-touchable and given a background, so a tap outside closes it.
            historyPopup.setFocusable(true);
            historyPopup.setBackgroundDrawable(dw);
            historyPopup.showAsDropDown(accountLayout);
        } else if (historyPopup.isShowing()) {
            LogUtil.i("isShow");
            historyPopup.dismiss();
        } else {
            LogUtil.i("!isShow");
            historyPopup.showAsDropDown(accountLayout);
        }
    }

    public void initHistoryList() {
        // The adapter and ListView are created once; later calls return, and refreshHistory
        // updates their data.
        if (historyAdapter != null) {
            return;
        }
        historyAdapter = new BaseListAdapter<LoginInfo>(activity, TwUtils.addRInfo("layout", "eltator_login_history_popup")) {
            @Override
            public void convert(ViewHolder holder, final LoginInfo info, int position, View view) {
                final String account = info.getU();
                final String password = info.getP();
                // The selected marker shows on the row whose account equals the current account
                // text exactly, untrimmed.
                holder.setVisible(TwUtils.addRInfo("id", "eltator_account_is_select"), account.equals(accountInput.getText().toString()));
                holder.setText(TwUtils.addRInfo("id", "eltator_history_account"), account);
                // Per-row delete is offered only in an Eltator build outside the guide mode.
                holder.setVisible(TwUtils.addRInfo("id", "eltator_iv_del_account"), TwConnectSDK.isEltator() && !isYybGuide);
                if (isYybGuide) {
                    // In guide mode the icon is chosen by the entry's is_yyb flag: 1 gets one
                    // drawable, any other value the default user icon.
                    if (1 == info.getIs_yyb()){
                        holder.setImageResource(TwUtils.addRInfo("id", "eltator_iv_account"), TwUtils.addRInfo("drawable", "eltator_ic_account_yyb"));
                    } else {
                        holder.setImageResource(TwUtils.addRInfo("id", "eltator_iv_account"), TwUtils.addRInfo("drawable", "eltator_user"));
                    }

                }
                holder.setOnClickListener(TwUtils.addRInfo("id", "eltator_iv_del_account"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TwConnectSDK.isEltator()) {
                            // Outside an Eltator build the entry stays in storage and in the list;
                            // the rest of the handler still runs.
                            LoginInfoUtils.delAccountFormSDCard(activity.getApplication(), account);
                            if (accounts != null) {
                                for (int i = 0; i < accounts.size(); i++) {
                                    // Only the first entry with that username is removed, then the
                                    // loop stops.
                                    if (accounts.get(i).getU().equals(account)) {
                                        accounts.remove(i);
                                        break;
                                    }
                                }
                            }
                        }
                        // If the deleted account is in the input (compared after trimming), both
                        // fields are cleared so it is not used to log in.
                        if (account.equals(accountInput.getText().toString().trim())) {
                            accountInput.setText("");
                            passwordInput.setText("");
                        }
                        refreshHistory();
                    }
                });
                holder.setOnClickListener(TwUtils.addRInfo("id", "eltator_history_account"), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup must exist here because this row is only visible inside it.
                        historyPopup.dismiss();
                        accountInput.setText(account);
                        passwordInput.setText(password);
                        if (TwConnectSDK.isEltator() && !isYybGuide) {
                            // Deleting and then adding the pair writes the stored entry again with
                            // this row's password.
                            LoginInfoUtils.delAccountFormSDCard(activity.getApplication(), account);
                            LoginInfoUtils.addLoginInfoToSDCard(AccountLoginView.this.getContext(), account, password, true);
                            if (accounts != null) {
                                for (int i = 0; i < accounts.size(); i++) {
                                    if (accounts.get(i).getU().equals(account)) {
                                        // The in-memory entry gets the same password, so the list
                                        // matches what was stored.
                                        accounts.get(i).setP(password);
                                        break;
                                    }
                                }
                            }
                        }
                        // Redraws the rows so the selected marker moves to the account just
                        // picked.
                        notifyDataSetChanged();
                    }
                });
            }

        };
        historyList = new ListView(activity);
        // The empty header and footer views, with their dividers on, draw the divider drawable
        // above the first row and below the last.
        historyList.setFooterDividersEnabled(true);
        historyList.setHeaderDividersEnabled(true);
        historyList.addHeaderView(new View(activity));
        historyList.addFooterView(new View(activity));
        historyList.setDivider(activity.getResources().getDrawable(
                TwUtils.addRInfo("drawable", "eltator_divider")));
        historyList.setAdapter(historyAdapter);
    }

    @Override
    public void onClick(View view) {
        if (view == loginButton) {
            // Login is refused while the agreement box exists and is unchecked.
            if (acceptAgreementBox != null && !acceptAgreementBox.isChecked()) {
                ToastUtils.toastShow(activity, "请先阅读并同意用户及隐私协议");
                return;
            }
            // When the SDK asks for verification, doLogin runs only after the dialog is confirmed.
            if (TwConnectSDK.getInstance().isNeedVerification()) {
                showVerification();
            } else {
                doLogin();
            }
        } else if (view == deleteAccountIcon) {
            // Clears the password too, since it belongs to the account being removed.
            accountInput.setText("");
            passwordInput.setText("");
            deleteAccountIcon.setVisibility(View.GONE);
        } else if (view == moreAccountsIcon) {
            togglePopup();
        } else if (view == deletePasswordIcon) {
            passwordInput.setText("");
            deletePasswordIcon.setVisibility(View.GONE);
        } else if (view == forgetPasswordView) {
            LogReportUtils.getDefault().onIntervalReport("110");
            ForgetPasswordDialog dialog = new ForgetPasswordDialog();
            // The dialog is shown through the activity's platform fragment manager under a fixed
            // tag.
            dialog.show(activity.getFragmentManager(), "twForgetPsdDialog");
        }
    }

    private void showVerification() {
        // Confirm starts the same doLogin as the direct path; cancel does nothing, so no request
        // is sent and the form keeps its values.
        AgreementDialog verificationDialog = new AgreementDialog(activity, new AgreementDialog.VerificationCallback() {
            @Override
            public void onConfirm() {
                doLogin();
            }

            @Override
            public void onCancel() {

            }
        });
        verificationDialog.show();
    }


}
