/*
 * Shows a popup list of saved login accounts, marks the one equal to currentAccount, and lets each
 * row either delete its account or pick it for editing. The constructor configures the window and
 * builds the adapter and ListView in initPopup, then hands the accounts list to the adapter
 * through refreshAdapter. Row handlers change that same list in place, update stored login info
 * through LoginInfoUtils, and report back through AccountSelectListener. Whether deletion and
 * storage updates happen depends on TwConnectSDK.isEltator() and the IS_YYB_GUIDE metadata flag.
 */
package proguard.com.com.eltator3;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

import proguard.com.com.com.BaseListAdapter;
import proguard.com.com.com.ViewHolder;

/**
 * 备注：切换账号选择弹框，一个 PopupWindows
 */
public class AccountHistoryPopup extends PopupWindow implements View.OnClickListener {

    public Context context;
    /**
     * Holds the caller's list itself, not a copy; row handlers remove or update entries in it, so
     * the caller sees those changes.
     */
    public List<LoginInfo> accounts;
    public ListView listView;
    public BaseListAdapter<LoginInfo> adapter;
    public AccountSelectListener listener;
    /**
     * Name compared with each row's account to decide whether the selection marker is shown.
     */
    public String currentAccount;

    /**
     * Callbacks raised from row clicks: onAccountSelected after the delete icon, onAccountEdited
     * with name and password after a row's account text.
     */
    public interface AccountSelectListener {
        void onAccountSelected(String account);

        void onAccountEdited(String account, String password);
    }

    public AccountHistoryPopup(Context context, List<LoginInfo> history, AccountSelectListener listener,
                               String currentAccount, int width, int height) {

        super(width, height);
        this.accounts = history;
        this.context = context;
        this.listener = listener;
        this.currentAccount = currentAccount;
        // initPopup must run first because refreshAdapter uses the adapter that initPopup creates.
        initPopup();
        refreshAdapter();
    }

    /**
     * Pushes the current contents of accounts into the adapter; it runs at construction and again
     * after a row is deleted.
     */
    private void refreshAdapter() {
        //局部刷新
        adapter.setData(accounts);
    }

    public void initPopup() {
        setOutsideTouchable(true);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        setFocusable(true);
        setBackgroundDrawable(colorDrawable);

        // A repeat call only reapplies the window settings above and keeps the existing adapter
        // and list view.
        if (adapter != null) return;

        adapter = new BaseListAdapter<LoginInfo>(context, TwUtils.addRInfo("layout","eltator_login_history_popup")) {
            @Override
            public void convert(ViewHolder holder, final LoginInfo info, int position, View convertView) {

                final String account = info.getU();
                final String password = info.getP();
                //当前选中的账号换背影
                holder.setVisible(TwUtils.addRInfo("id","eltator_account_is_select"), account.equals(currentAccount));
                holder.setText(TwUtils.addRInfo("id","eltator_history_account"), account);//设置名字
                // Read from app metadata on every row bind. When it is true, the delete icon is
                // hidden, the avatar is chosen by is_yyb, and row clicks skip the storage update.
                final boolean isYybGuide = TWHttpUtils.getBooleanFromMateData(context, "IS_YYB_GUIDE");
                holder.setVisible(TwUtils.addRInfo("id","eltator_iv_del_account"),TwConnectSDK.isEltator() && (!isYybGuide)); //显示删除
                if (isYybGuide){
                    if (1 == info.getIs_yyb()){
                        // The avatar is set only in this mode: is_yyb equal to 1 gets this
                        // drawable, and any other value gets the default user drawable.
                        holder.setImageResource(TwUtils.addRInfo("id","eltator_iv_account"), TwUtils.addRInfo("drawable","eltator_ic_account_yyb")); //设置腾讯头像。
                    } else {
                        holder.setImageResource(TwUtils.addRInfo("id","eltator_iv_account"), TwUtils.addRInfo("drawable","eltator_user")); //设置头像。
                    }
                }


                // 删除按钮
                holder.setOnClickListener(TwUtils.addRInfo("id","eltator_iv_del_account"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Storage and list change only when isEltator() is true, and only the
                        // first list entry with a matching name is removed.
                        if (TwConnectSDK.isEltator()) {
                            LoginInfoUtils.delAccountFormSDCard(context.getApplicationContext(),
                                    account);
                            if (accounts != null) {
                                for (int i = 0; i < accounts.size(); i++) {
                                    if (accounts.get(i).getU().equals(account)) {
                                        accounts.remove(i);
                                        break;
                                    }
                                }
                            }
                        }
                        //接口回调
                        if (listener != null) {
                            // The listener is called even when isEltator() is false and nothing
                            // was deleted.
                            listener.onAccountSelected(account);
                        }
                        refreshAdapter();
                    }
                });

                // 切换账号按钮
                holder.setOnClickListener(TwUtils.addRInfo("id","eltator_history_account"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAccountEdited(account, password);
                        }
                        if (TwConnectSDK.isEltator() && (!isYybGuide)) {
                            // Deleting and then re-adding the entry rewrites the stored record for
                            // this account with its password.
                            LoginInfoUtils.delAccountFormSDCard(context.getApplicationContext(),
                                    account);

                            LoginInfoUtils.addLoginInfoToSDCard(context, account, password, true);
                            if (accounts != null) {
                                for (int i = 0; i < accounts.size(); i++) {
                                    if (accounts.get(i).getU().equals(account)) {
                                        accounts.get(i).setP(password);
                                        break;
                                    }
                                }
                            }
                        }
                        // Redraws rows from the adapter's current data; unlike the delete path,
                        // this does not call setData again.
                        notifyDataSetChanged();

                    }
                });


            }
        };

        listView = new ListView(context);
        listView.setFooterDividersEnabled(true);
        listView.setHeaderDividersEnabled(true);
        // Empty header and footer views, with header and footer dividers enabled, make the divider
        // drawable appear above the first row and below the last.
        View header = new View(context);
        View footer = new View(context);
        listView.addHeaderView(header);
        listView.addFooterView(footer);
        listView.setDivider(context.getResources().getDrawable(TwUtils.addRInfo("drawable","eltator_divider")));

        // Headers and footers are added before setAdapter, which older Android versions require.
        listView.setAdapter(adapter);

        setContentView(listView);
    }


    @Override
    public void onClick(View v) {
    }
}
