/*
 * Shows the ways to contact customer service: a phone number, QQ chat, a QQ group, a WeChat
 * account to copy and an online page. The contact data either arrives in the arguments or is
 * fetched with a getGameCss request. refreshButtons then shows each option only when its field is
 * non-empty and not "0". Clicks start external apps through intents and fall back to an in-app web
 * page when QQ chat cannot be used. The dialog registers on EventBus in initView and unregisters
 * in onDestroyView, so that a LiveChatEvent can hide the unread-message marker. An argument
 * auto_open_online equal to 1 opens the online service as soon as the data is ready and closes the
 * dialog.
 */
package proguard.login;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.eventbus.event.LiveChatEvent;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetGameCssBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 官方客服联系页面
 */

public class CustomerServiceDialog extends BaseDialogFragment implements View.OnClickListener {

    public TextView callPhoneView;//官方客服电话
    public TextView addQqView;//添加qq好友
    public View onlineView;//在线咨询
    public TextView addQqGroupView;//加入qq群
    /**
     * Comes from the "GETGAMECSSBEAN" argument (see showWithData) or from requestGameCss. It stays null
     * until one of them supplies it, so click handlers check it before use.
     */
    public GetGameCssBean gameCss;
    public LinearLayout contactLayout;
    public ImageView contactImage;
    public TextView contactText;
    public AnimationDrawable loadingAnim;
    public ImageView closeView;

    public TextView wxGzhView;
    public TextView titleView;

    /**
     * Stays 0 unless the arguments contain the key auto_open_online; only the value 1 triggers
     * automatic opening.
     */
    public int autoOpenOnline;
    /**
     * Unread marker. It is shown or hidden only by the onNext response and by LiveChatEvent.
     */
    public TextView newMessageView;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_contact_customer";
    }

    @Override
    public void initView(View view) {
        closeView = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeView.setOnClickListener(this);
        callPhoneView = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_call_phone"));
        callPhoneView.setOnClickListener(this);
        addQqView = view.findViewById(
                TwUtils.addRInfo("id", "eltator_tv_add_qq"));
        addQqView.setOnClickListener(this);
        onlineView = view.findViewById(TwUtils.addRInfo("id", "eltator_tvcontact_online"));
        onlineView.setOnClickListener(this);

        addQqGroupView = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_add_qq_group"));
        addQqGroupView.setOnClickListener(this);

        contactLayout = view.findViewById(TwUtils.addRInfo("id", "eltator_ll_contact_customer"));
        // Loading or error area. It is visible while data is pending, and refreshButtons hides it
        // once data arrives.
        contactLayout.setVisibility(View.VISIBLE);
        contactImage = view.findViewById(TwUtils.addRInfo("id", "eltator_iv_contact_customer"));
        contactText = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_contact_customer"));

        titleView = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));

        wxGzhView = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_add_wx_gzh"));
        wxGzhView.setOnClickListener(this);

        // The title is recoloured only when the channel is neither "1" nor "68" and isEltator() is
        // false. The background drawable is cleared first so the flat colour replaces it.
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68"))
            if (!ChannelControlManager.isEltator()) {
                titleView.setBackground(null);
                titleView.setBackgroundColor(0xFF3389EC);
            }

        // Shows the spinner animation in the loading area. It only runs when a request has to be
        // made.
        loadingAnim = (AnimationDrawable) getResources().getDrawable(TwUtils.addRInfo("drawable", "eltator_pay_wait_anim"));
        contactImage.setImageDrawable(loadingAnim);

        // getArguments() is used without a null check, so the dialog must be created with an
        // arguments Bundle, as showWithData does.
        gameCss = (GetGameCssBean) getArguments().get("GETGAMECSSBEAN");

        Bundle extras = getArguments();
        if (extras != null) {
            if (extras.containsKey("auto_open_online")) {
                autoOpenOnline = extras.getInt("auto_open_online");
            }
        }
        // With data already supplied, the buttons are set up at once. Otherwise the spinner runs
        // until requestGameCss answers.
        if (gameCss != null) {
            refreshButtons();
        } else {
            loadingAnim.start();
            requestGameCss();
        }
        // Looked up after the request has started. The response handler checks this view for null
        // before using it.
        newMessageView = view.findViewById(TwUtils.addRInfo("id", "tvNewMesg"));
        EventBus.getDefault().register(this);

        // Reports code 540 for this view once its layout is ready.
        addViewInflateFinishReport(view, "540");
    }

    private void requestGameCss() {
        // Posts do=getGameCss with the current session id and uid taken from
        // TwBaseInfo.gSessionObj.
        TwHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("getGameCss")
                .addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid())
                .addParams("uid", TwBaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback<GetGameCssBean>(GetGameCssBean.class) {
                    @Override
                    public void onNext(GetGameCssBean data) {
                        loadingAnim.stop();
                        gameCss = data;
                        refreshButtons();
                        gameCss = data;
                        if (newMessageView != null && data.getData() != null) {
                            // Only the value 1 shows the unread marker; any other value hides it.
                            if (data.getData().getOnkf_unread() == 1) {
                                newMessageView.setVisibility(View.VISIBLE);
                            } else {
                                newMessageView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // On failure the server message is shown twice: once as a toast, and once
                        // in the loading area, where it replaces the spinner.
                        ToastUtils.toastShow(TwBaseInfo.gContext, message);
                        loadingAnim.stop();
                        contactText.setText(message);
                        contactLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Every contact field follows the same rule: an empty string or "0" hides that option, and
     * anything else shows it. If any step throws, for example because getData() returns null, the
     * exception is only logged. The remaining visibility updates and the automatic opening are
     * then skipped.
     */
    private void refreshButtons() {
        try {
            contactLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(gameCss.getData().getPyq()) || gameCss.getData().getPyq().equals("0")) {
                addQqGroupView.setVisibility(View.GONE);
            } else {
                addQqGroupView.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(gameCss.getData().getGzh()) || gameCss.getData().getGzh().equals("0")) {
                wxGzhView.setVisibility(View.GONE);
            } else {
                wxGzhView.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(gameCss.getData().getKft()) || gameCss.getData().getKft().equals("0")) {
                callPhoneView.setVisibility(View.GONE);
            } else {
                callPhoneView.setVisibility(View.VISIBLE);
            }
            // The online entry needs only one of onkf or kfq. For example, onkf "0" with kfq
            // "12345" still shows it.
            if ((!TextUtils.isEmpty(gameCss.getData().getOnkf()) && !gameCss.getData().getOnkf().equals("0")) || (!TextUtils.isEmpty(gameCss.getData().getKfq()) && !gameCss.getData().getKfq().equals("0"))) {
                onlineView.setVisibility(View.VISIBLE);
            } else {
                onlineView.setVisibility(View.GONE);
            }

            // Auto-open goes through the same path as a click, so it may land on the QQ chat or on
            // the web page, and then it closes this dialog.
            if (autoOpenOnline == 1) {
                openQqService();
                dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            Log.e("eltator", "" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == callPhoneView) {
            // Code 550 is reported on every tap. Code 560 is reported only after startActivity
            // returns and at least one activity can handle the dial intent.
            LogReportUtils.getDefault().onIntervalReport("550");
            try {
                if (getActivity() == null || gameCss == null || gameCss.getData() == null || TextUtils.isEmpty(gameCss.getData().getKft())) {
                    ToastUtils.toastShow(getActivity(), "数据异常");
                    return;
                }
                // ACTION_DIAL only fills in the dialer and does not place the call. The number is
                // the kft field appended to "tel:".
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + gameCss.getData().getKft()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
                if (resolveInfo != null && resolveInfo.size() > 0) {
                    LogReportUtils.getDefault().onIntervalReport("560");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("eltator", "Intent.ACTION_DIAL:  " + e.getMessage());
                ToastUtils.toastShow(getActivity(), "该设备暂不支持电话功能");
            }

        } else if (v == addQqView) {
            // The add-QQ and online entries lead to the same handler.
            openQqService();

        } else if (v == onlineView) {
            openQqService();
        } else if (v == addQqGroupView) {//加入官方QQ群
            LogReportUtils.getDefault().onIntervalReport("590");
            openQmQr();
        } else if (v == wxGzhView) {
            copyGzh();
        } else if (v == closeView) {
            // Unlike the other close paths, this uses dismiss() rather than
            // dismissAllowingStateLoss().
            dismiss();
        }
    }

    /**
     * QQ在线
     */
    private void openQqService() {
        // Reports 570 on every attempt, and 580 only after QQ chat has been launched and a handler
        // for it exists.
        LogReportUtils.getDefault().onIntervalReport("570");
        try {
            if (getActivity() == null || gameCss == null || gameCss.getData() == null) {
                ToastUtils.toastShow(getActivity(), "数据异常");
                return;
            }
            // With no kfq value, or kfq "0", QQ chat is skipped and the web page in onkf is used
            // instead.
            if (TextUtils.isEmpty(gameCss.getData().getKfq()) || "0".equals(gameCss.getData().getKfq())) {
                openWebService();
                return;
            }
            String qqUrl = "mqqwpa://im/chat?chat_type=crm&uin=" + gameCss.getData().getKfq() + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
            startActivity(intent);
            List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
            if (resolveInfo != null && resolveInfo.size() > 0) {
                LogReportUtils.getDefault().onIntervalReport("580");
            }
        } catch (Exception e) {
            e.printStackTrace();
            openWebService();
        }
    }

    /**
     * 打开qq群二维码
     */
    private void openQmQr() {
        if (gameCss == null || gameCss.getData() == null || getActivity() == null) {
            ToastUtils.toastShow(getActivity(), "数据异常");
            return;
        }
        try {
            Intent intent = new Intent();
            // The pyq value is appended after the URL-encoded k= parameter of the QR page address.
            String qrCode = gameCss.getData().getPyq();
            // The intent carries only data and no action. Android then resolves it by that URI,
            // and if nothing matches, startActivity throws into the catch below.
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qrCode));
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.toastShow(getActivity(), "未安装手Q或安装的版本不支持");
        }
    }

    private void openWebService() {
        // Reports 610 on every attempt, including when missing onkf data stops it with a toast.
        LogReportUtils.getDefault().onIntervalReport("610");
        if (gameCss == null || gameCss.getData() == null || TextUtils.isEmpty(gameCss.getData().getOnkf())) {
            ToastUtils.toastShow(getActivity(), "数据异常");
            return;
        }
        // Opens the shared web activity on the onkf address, and passes "620" as its action extra.
        mContext.startActivity(new Intent(mContext, TwCommonWebActivity.class)
                .putExtra("url", gameCss.getData().getOnkf())
                .putExtra("action", "620"));
        // The live chat is open: its messages count as read.
        EventBus.getDefault().post(new LiveChatEvent());
    }

    /**
     * Shows the dialog with data that was fetched earlier, so no request is needed. A null data
     * value still leads to the request in initView. auto_open_online is not set here, so auto-open
     * stays off.
     */
    public static void showWithData(Activity activity, GetGameCssBean data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("GETGAMECSSBEAN", data);
        BaseDialogFragment dialog = new CustomerServiceDialog();
        dialog.setArguments(bundle);
        dialog.show(activity.getFragmentManager(), "twContactCustomerServicesDialog");
    }

    private void copyGzh() {
        try {
            // The gzh value is copied to the clipboard first. The explanatory dialog is shown only
            // after that, and any exception along the way ends in the toast below.
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("gzh", gameCss.getData().getGzh());
            cm.setPrimaryClip(mClipData);
            TwCommomDialog dialog = new TwCommomDialog();
            // A dialog the user cannot cancel explains how to paste the account. Its left button
            // opens WeChat.
            dialog.setContent("微信公众号已复制到剪切板，请打开微信添加好友，点击“公众号”粘贴搜索").setDiaCancelable(false)
                    .setLiftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checks first that the WeChat package is installed, so that the
                            // explicit component launch below has a target.
                            if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
                                ToastUtils.toastShow(getActivity(), "您的手机没有安装微信");
                                return;
                            }
                            Intent intent = new Intent();
                            // Starts WeChat's launcher activity directly by component name, as a
                            // launcher-category intent in a new task.
                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cmp);
                            startActivity(intent);
                            dialog.dismissAllowingStateLoss();
                        }
                    }).show(getActivity().getFragmentManager(), "gzh");
        } catch (Exception e) {
            ToastUtils.toastShow(mContext, "未安装微信或安装的版本不支持");
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * By the greenrobot EventBus naming rule, this runs on the main thread for each posted
     * LiveChatEvent, including the one this dialog posts from openWebService.
     */
    public void onEventMainThread(LiveChatEvent event) {
        newMessageView.setVisibility(View.GONE);
    }
}
