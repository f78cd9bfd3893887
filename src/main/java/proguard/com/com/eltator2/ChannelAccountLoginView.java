/*
 * Lets a player log in with an account and password on the account tab of the channel login
 * dialog. Each constructor inflates the layout and runs initViews, which binds the views and
 * listeners and then asks the server for the account list with getuuid. The reply fills the fields
 * from the saved account key if it is set, and otherwise from the list's first entry. On a
 * successful login the button stores the checkbox flags, the account and, when remember is on, the
 * password, which the next getuuid reply reads. It then hands over to LoginManager.login with the
 * channel id as source type. The history popup and its adapter share loginInfos and show at most
 * five accounts.
 */
package proguard.com.com.eltator2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetUuidBean;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

import proguard.login.ForgetPasswordDialog;
import proguard.com.com.eltator1.eltator.LoginManager;
import proguard.com.com.tanwan6.LoadingHelper;

/**
 * The account tab of the channel login dialog (ChannelLoginDialog): the channel's account page.
 */
public class ChannelAccountLoginView extends FrameLayout implements View.OnClickListener {
    public Activity activity;
    /**
     * The inflated layout, with this view as its parent; initViews finds every control inside it
     * by resource name.
     */
    public final  View rootView;
    public  ListView historyListView;
    public HistoryAdapter historyAdapter;
    /**
     * The getuuid reply's list in the order the server sent it; the adapter may cut it down to its
     * first five entries.
     */
    public List<LoginInfo> loginInfos;
    public GetUuidBean uuidBean;

//    与xml文件对应
    public PopupWindow popupWindow;
    public EditText accountEdit;
    public EditText passwordEdit;
    public Button loginButton;
    public ImageView moreButton;
    public ImageView clearAccountButton;
    public ImageView clearPasswordButton;
    public CheckBox rememberCheckBox;
    public CheckBox autoLoginCheckBox;
    public LinearLayout accountLayout;
    public TextView forgetPasswordView;


    public ChannelAccountLoginView(Activity context) {
        super(context);
        activity = context;
        rootView = FrameLayout.inflate(context, TwUtils.addRInfo("layout", "eltator_login_account_qudao"), this);
        initViews();
    }

    public ChannelAccountLoginView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        activity = context;
        rootView = FrameLayout.inflate(context, TwUtils.addRInfo("layout", "eltator_login_account_qudao"), this);
        initViews();
    }

    /**
     * Closes and drops the popup only while it is showing; both focus listeners call it, and the
     * next showHistoryPopup builds a new one.
     */
    private void dismissPopup(){
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
            popupWindow = null;

        }
    }

    //获得UUID
    private void requestUuid() {
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("getuuid")
                .build().execute(new CallBackAdapter<GetUuidBean>(GetUuidBean.class) {
            @Override
            public void onNext(GetUuidBean getUuidBean) {
                uuidBean= getUuidBean;
                // Replaces the list the rows draw from. With no saved account key and a null or
                // empty list, both fields stay as they were.
                loginInfos = getUuidBean.getData();
                //优先填入上次保存的账号，否则取历史记录第一条
                if (!TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity,"eltator_account"))) {
                    accountEdit.setText(TwUtils.getStringKeyForValue(activity,"eltator_account"));
                    Log.e("eltator","(boolean) SPUtils.get(mActivity, SPUtils.SAVEPSD, false) : "+(boolean) SPUtils.get(activity, "savepsd", true));
                    // savepsd reads as true when it was never saved, so a first run fills the
                    // stored password; when it is false the field is cleared instead.
                    if((boolean) SPUtils.get(activity, "savepsd", true)){
                        passwordEdit.setText(TwUtils.getStringKeyForValue(activity,"eltator_password"));
                    }else{
                        passwordEdit.setText("");
                    }

                } else if (loginInfos != null && loginInfos.size() > 0) {
                    accountEdit.setText(loginInfos.get(0).getU());
                    Log.e("eltator","(boolean) SPUtils.get(mActivity, SPUtils.SAVEPSD, false) : "+(boolean) SPUtils.get(activity, "savepsd", true));

                    if((boolean) SPUtils.get(activity, "savepsd", true)){
                        passwordEdit.setText(loginInfos.get(0).getP());
                    }else{
                        passwordEdit.setText("");
                    }

                }
            }
        });
    }

    /**
     * Views and listeners are bound before requestUuid, because its reply writes into the edit
     * fields.
     */
    private void initViews(){
        accountEdit=(EditText)rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_account"));
        passwordEdit=(EditText)rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_password"));
        rememberCheckBox=(CheckBox)rootView.findViewById(TwUtils.addRInfo("id", "eltator_cb_remember_pad"));
        autoLoginCheckBox=(CheckBox)rootView.findViewById(TwUtils.addRInfo("id", "eltator_cb_auto_login"));
        accountLayout=(LinearLayout)rootView.findViewById(TwUtils.addRInfo("id", "eltator_linearlayout_account"));
        loginButton=(Button)rootView.findViewById(TwUtils.addRInfo("id", "eltator_btn_login_account"));
        clearAccountButton=(ImageView)rootView.findViewById(TwUtils.addRInfo("id", "eltator_login_del_account"));
        clearPasswordButton=(ImageView)rootView.findViewById(TwUtils.addRInfo("id", "eltator_login_del_password"));
        moreButton=(ImageView)rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_login_more"));
        forgetPasswordView=(TextView)rootView.findViewById(TwUtils.addRInfo("id", "eltator_login_forget_password"));

        loginButton.setOnClickListener(this);
        clearAccountButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);

        // Each focus change closes the popup. The clear-account icon shows only when the field
        // gains focus while it holds text, and hides on blur.
        accountEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View view, boolean b) {
                String str = accountEdit.getText().toString();
                dismissPopup();
                if(b){
                    if(str != null && !str.equals(""))
                        clearAccountButton.setVisibility(View.VISIBLE);
                }else{
                    clearAccountButton.setVisibility(View.GONE);
                }
            }
        });

        // Same rule for the password field and its clear icon.
        passwordEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View view, boolean b) {
                String str = passwordEdit.getText().toString();
                dismissPopup();
                if(b){
                    if(str != null && !str.equals(""))
                        clearPasswordButton.setVisibility(View.VISIBLE);
                }else{
                    clearPasswordButton.setVisibility(View.GONE);
                }
            }
        });

        requestUuid();
    }

    /**显示账号选择历史记录*/
    public void showHistoryPopup(){
        // With no accounts the more icon does nothing.
        if(loginInfos == null || loginInfos.size() < 1){
            return;
        }
        if(popupWindow == null){
            if(historyAdapter == null){
                historyAdapter = new HistoryAdapter();
                historyListView = new ListView(activity);
                historyListView.setVerticalFadingEdgeEnabled(false);
                historyListView.setHorizontalFadingEdgeEnabled(false);
                historyListView.setFooterDividersEnabled(true);
                historyListView.setHeaderDividersEnabled(true);
                // The empty header and footer, with header and footer dividers on, put a divider
                // above the first row and below the last.
                historyListView.addHeaderView(new View(activity));
                historyListView.addFooterView(new View(activity));
                historyListView.setDivider(activity.getResources().getDrawable(TwUtils.addRInfo("drawable", "eltator_divider")));
                historyListView.setAdapter(historyAdapter);
            }
            // As wide as the account row and 3.5 of its heights tall, so a 40-pixel row gives a
            // 140-pixel popup; the row must already be laid out when the popup is first built.
            popupWindow = new PopupWindow(historyListView, accountLayout.getWidth(), (int)(accountLayout.getHeight() * 3.5));
            // Focusable, with a transparent background and outside touches on, so a tap outside
            // the popup closes it.
            popupWindow.setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.showAsDropDown(accountLayout);

        }else{
            // A kept popup toggles: a shown one closes, and a hidden one drops down again under
            // the account row.
            if(popupWindow.isShowing()){
                popupWindow.dismiss();
            }else{
                popupWindow.showAsDropDown(accountLayout);
            }
        }
    }

    public void onClick(View view) {
        if(view==loginButton){
            LoadingHelper.show(activity,"登陆中...",true);
            final  String account=accountEdit.getText().toString();
            final String password=passwordEdit.getText().toString();
//            头一个检测是不是32位MD5码
            int type = password.length()==32 ? 2:1;

            // A 32-character password goes as type 2 and any other length as type 1.
            TwHttpUtils.getInstance().postBASE_URL()
                    .addDo("login")
                    .addParams("uname",account)
                    .addParams("pwd",password)
                    .addParams("type",""+type)
                    .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                @Override
                public void onNext(LoginReturn loginReturn) {

                    // Everything is stored only on success: both flags, the account, and the
                    // password or an empty string when remember is off. requestUuid reads these
                    // the next time this view is built, to fill the fields.
                    SPUtils.put(activity, "isautologin", autoLoginCheckBox.isChecked());
                    SPUtils.put(activity, "savepsd", rememberCheckBox.isChecked());
                    TwUtils.setSharePreferences(activity,"eltator_account", account);
                    if (rememberCheckBox.isChecked()) {
                        TwUtils.setSharePreferences(activity,"eltator_password", password);
                    } else {
                        TwUtils.setSharePreferences(activity,"eltator_password", "");
                    }
                    // The channel id goes as the source type. LoginManager.login opens a session
                    // through the account login when the session holds another user, or finishes
                    // the login when it already holds this one.
                    LoginManager.getInstance().login(activity, account, password, rememberCheckBox.isChecked(), TwBaseInfo.gChannelId,
                            loginReturn.getCancel_reset_login(),loginReturn.getCancel_reset_msg(), true);

                }

                @Override
                public void onError(int code, String error) {
                    // The failure path closes the loading and shows the server's message; no error
                    // report is sent from here.
                    LoadingHelper.dismiss();
                    ToastUtils.toastShow(getContext(),error);
                }
            });

        }
        else if (view == clearAccountButton) {
            // Clearing the account also clears the password, because the two are filled in as a
            // pair.
            accountEdit.setText("");
            passwordEdit.setText("");
            clearAccountButton.setVisibility(View.GONE);
        } else if (view == moreButton) {
            showHistoryPopup();
        } else if (view == clearPasswordButton) {
            passwordEdit.setText("");
            clearPasswordButton.setVisibility(View.GONE);
        } else if (view == forgetPasswordView) {
            // Opens the forgot-password dialog under the same tag the other login pages use.
            ForgetPasswordDialog forgetPasswordDialog = new ForgetPasswordDialog();
            forgetPasswordDialog.show(activity.getFragmentManager(),"twForgetPsdDialog");


        }
    }

//    内部类
    public class HistoryAdapter extends BaseAdapter {
        public final LayoutInflater inflater;

        public HistoryAdapter() {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Caps the rows at five: 8 accounts give 5 and 3 give 3. An empty list also closes an open
         * popup.
         */
        public int getCount() {
            if(loginInfos.size() == 0 && (popupWindow != null) && (popupWindow.isShowing()))
            {popupWindow.dismiss();}
            return Math.min(loginInfos.size(), 5);
        }

        public Object getItem(int position){ return null;}
        public long getItemId(int position){return position;}

        /**
         * The click handlers capture account and password from this call; because they are set
         * again on every call, a recycled row acts on the account it now shows.
         */
        public View getView(final int position, View view, ViewGroup parent){
            final String account =loginInfos.get(position).getU();
            final String password = loginInfos.get(position).getP();
            loginInfos.get(position).isS();
            ViewHolder viewHolder = null;
            if (view == null) {
                view = inflater.inflate(TwUtils.addRInfo("layout", "eltator_login_history_popup_qudao"), null);
                viewHolder = new ViewHolder();
                viewHolder.accountText = ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_history_account")));
                viewHolder.selectIcon = ((ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_account_is_select")));
                viewHolder.deleteButton = ((ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_del_account")));
                // The delete icon is hidden once, when the row is inflated, and nothing in this
                // file shows it again, so a row can only be picked.
                viewHolder.deleteButton.setVisibility(View.GONE);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            if (viewHolder != null) {
                // The row and its three views take the position as their id.
                view.setId(position);
                viewHolder.bindPosition(position);
                Log.i("eltator","name : "+account);
                // The first time a row is drawn with more than five accounts, loginInfos is cut to
                // a view of its first five. getCount has already capped the count, so positions
                // stay below 5.
                if (loginInfos.size() > 5) {
                    loginInfos = loginInfos.subList(0, 5);
                }
                viewHolder.accountText.setText(loginInfos.get(position).getU());
                // The tick marks the row whose account exactly equals the account field's
                // untrimmed text.
                if(account.equals(accountEdit.getText().toString())){
                    viewHolder.selectIcon.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.selectIcon.setVisibility(View.GONE);
                }
                // Picking a row closes the popup, fills both fields with that account's pair and
                // redraws so the tick moves to it.
                viewHolder.accountText.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        accountEdit.setText(account);
                        passwordEdit.setText(password);
                        historyAdapter.notifyDataSetChanged();
                    }
                });

                // Removes the account from the store but not from loginInfos, then clears the
                // fields if they show it, comparing the trimmed text.
                viewHolder.deleteButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        LoginInfoUtils.delAccountFormSDCard(activity.getApplication(), account);
                        String currentAccount = accountEdit.getText().toString().trim();
                        if(account.equals(currentAccount)){
                            accountEdit.setText("");
                            passwordEdit.setText("");
                        }
                        HistoryAdapter.this.notifyDataSetChanged();
                    }
                });
            }
            return view;
        }

        /**
         * Holds a row's three views so a recycled row needs no new lookups; bindPosition gives all
         * three the row's position as their id.
         */
        public class ViewHolder {
            public TextView accountText;
            public ImageView selectIcon;
            public ImageView deleteButton;

            public void bindPosition(int position) {
                this.accountText.setId(position);
                this.selectIcon.setId(position);
                this.deleteButton.setId(position);
            }
        }
    }
}
