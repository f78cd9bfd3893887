/*
 * Runs the channel login dialog, with one page shown at a time in a container under a row of tabs.
 * initView binds the views, registers with EventBus and opens on the account login page. Each tab
 * tap empties the container and adds a fresh page. LoginEvent posts end the flow: code 1 closes
 * the dialog, and code 2 shows a SIM/SMS toast and swaps in the phone login page. The registration
 * made in initView is undone in both dismiss and onDestroy.
 */
package proguard.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

import proguard.com.com.eltator2.ChannelAccountLoginView;
import proguard.com.com.eltator2.ChannelPhoneLoginView;
import proguard.com.com.eltator2.ChannelRegisterView;

/**
 * 登录显示页面
 *
 */
public class ChannelLoginDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Holds the page view now shown. Every switch removes the earlier page before it adds the new
     * one.
     */
    public LinearLayout container;
    public ImageView logoView;
    /**
     * onClick tells the three tabs apart by object identity, not by id. versionText shows "v"
     * followed by the SDK version code.
     */
    public TextView phoneLoginButton, accountButton, registerButton, versionText;
    /**
     * 手机登录标题
     */
    public final String title = "手机登录";

    /**
     * Pages fill the container's width and take their own height. A new params object is built for
     * each page that is added.
     */
    private LinearLayout.LayoutParams createLayoutParams() {
        return new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 显示手机登录界面
     */
    private void showPhoneLogin() {
        // Each page switch resets the phone tab label to the same fixed text.
        phoneLoginButton.setText("手机登录");
        ChannelPhoneLoginView phoneLoginView = new ChannelPhoneLoginView(mContext);
        container.addView(phoneLoginView, createLayoutParams());
    }

    /**
     * 显示账号登录界面
     */
    private void showAccountLogin() {
        phoneLoginButton.setText("手机登录");
        ChannelAccountLoginView accountLoginView = new ChannelAccountLoginView(mContext);
        container.addView(accountLoginView, createLayoutParams());
    }

    private void showChannelPhoneLogin() {
        phoneLoginButton.setText("手机登录");
        ChannelPhoneLoginView phoneLoginView = new ChannelPhoneLoginView(mContext);
        container.addView(phoneLoginView, createLayoutParams());
    }

    private void showRegisterLogin() {
        ChannelRegisterView registerView = new ChannelRegisterView(mContext);
        container.addView(registerView, createLayoutParams());

    }


    /**
     * 将dp转为px
     *
     * @param dp
     * @return
     */
    public int dpToPx(float dp) {
        // The density scale is applied and the result rounded to the nearest pixel for positive
        // values. For example, 5 dp at density 1.5 gives 7.5 + 0.5 = 8, which casts to 8 px.
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    public void dismiss() {
        // Unregistering here as well as in onDestroy stops LoginEvent delivery as soon as the
        // dialog closes, not only when the fragment is torn down.
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getLayoutId() {
        // Each id looked up in initView must exist in this layout. Otherwise findViewById returns
        // null and the first call made on that view throws.
        return "eltator_login_child_qudao";
    }

    @Override
    public void initView(View view) {
        if (getDialog() != null) {
            try {
                // Touches outside the dialog do not close it. A failure here is only logged, so
                // view setup goes on.
                getDialog().setCanceledOnTouchOutside(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Registration comes before any page exists, so a LoginEvent posted by a page reaches
        // onEventMainThread.
        EventBus.getDefault().register(this);
        versionText = (TextView) view.findViewById(
                TwUtils.addRInfo("id", "eltator_tv_versioncode"));
        versionText.setText("v" + TwVersion.getVersionCode());
        container = (LinearLayout) view.findViewById(
                TwUtils.addRInfo("id", "eltator_linearlayout_logincontrol"));
        phoneLoginButton = (TextView) view.findViewById(
                TwUtils.addRInfo("id", "eltator_tv_phonelogin"));
        accountButton = (TextView) view.findViewById(
                TwUtils.addRInfo("id", "eltator_tv_alreadyaccount"));
        registerButton = (TextView) view.findViewById(
                TwUtils.addRInfo("id", "eltator_tv_registeraccount"));
        phoneLoginButton.setOnClickListener(this);
        accountButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        showAccountLogin();
    }


    @Override
    public void onClick(View view) {
        // The container is cleared before the branch. A tap on a tab then leaves exactly one page
        // in it.
        container.removeAllViews();
        if (view == phoneLoginButton) {
            showPhoneLogin();
        } else if (view == accountButton) {
            showAccountLogin();
        } else if (view == registerButton) {
            showRegisterLogin();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    public void onEventMainThread(LoginEvent event) {
        // Code 1 closes the dialog. Code 2 warns about the SIM card or SMS permission and switches
        // to phone login. Any other code is ignored.
        if (event.getCode() == 1) {
            dismiss();
        } else {
            if (event.getCode() == 2) {
                ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
                // The current page is dropped and a new phone login page is built, so the user
                // retries from a clean form.
                container.removeAllViews();
                ChannelPhoneLoginView phoneLoginView = new ChannelPhoneLoginView(mContext);
                container.addView(phoneLoginView, createLayoutParams());
            }
        }
    }
}
