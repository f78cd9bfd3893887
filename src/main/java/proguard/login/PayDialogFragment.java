/*
 * Shows a modal payment panel for one order passed in as serialized pay parameters, lets the user
 * pick WeChat or Alipay, and asks the server for pay info through PaymentRepository. Pay info then
 * goes to the Alipay helper, to the WeChat helper or, when the needed app is absent, to a QR code
 * that a two-minute timer polls. Outcomes arrive as PayResultEvent posts on EventBus or as answers
 * to server order queries, and a settled outcome closes the panel. The fields payChannel,
 * wechatPayStarted, useQrFallback, payFailed and orderQueryPending are shared by click handlers,
 * callbacks and the poll. They decide whether a query runs and whether its failure ends the
 * payment.
 */
package proguard.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.data.source.payment.Contract;
import com.eltator.gamesdk.data.source.payment.PaymentRepository;
import com.eltator.gamesdk.eventbus.event.PayResultEvent;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleProxy;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.model.bo.Intention;
import com.eltator.gamesdk.model.vo.Marquee;
import com.eltator.gamesdk.net.image.ImageLoader;
import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.IsFastClickUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomNestRadioGroup;
import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

import proguard.com.com.tanwan1.com.AlipayHelper;
import proguard.com.com.tanwan1.com.WechatPayHelper;
import proguard.com.com.tanwan6.LoadingHelper;

/**
 * 支付弹窗
 */
public class PayDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Order being paid, read from the "TWPayParams" argument in initView; every request, report
     * and stored record below is keyed on its order ID.
     */
    public TWPayParams payParams;

    /**
     * 关闭按钮
     */
    public ImageView closeButton;

    /**
     * 内容布局
     */
    public LinearLayout wechatPayLayout;
    public LinearLayout alipayLayout;
    public TextView serviceNameText;
    public TextView gameNameText;
    public TextView priceText;
    public TextView gameHintText;
    //通知相关
    public LinearLayout notifyLayout;
    public TextView notifyText;
    public ImageView notifyImage;
    public AnimationDrawable notifyAnimation;
    public LinearLayout paySelectLayout;
    public LinearLayout priceLayout;
    public LinearLayout payLayout;

    //扫码支付
    public LinearLayout qrLayout;
    public ImageView qrImage;
    public TextView qrHintText;
    /**
     * Started by showQrCode; onDestroyView and dismiss both cancel and null it so ticks stop once
     * the panel goes away.
     */
    public CountDownTimer pollTimer;
    /**
     * Set only when the poll's two minutes are up; while false, a failed query in the QR flow is
     * ignored so polling continues, and once true the next failure ends the payment.
     */
    public boolean orderQueryPending;

    /**
     * Set to "wx" or "zfb" before each pay call; saveOrderToDb stores it, requestPay routes pay
     * info on "zfb", and the reports pass it along.
     */
    public String payChannel = "";
    /**
     * These three flags gate queryPayResult, which runs only if at least one is true:
     * wechatPayStarted is set when a WeChat request starts, useQrFallback when the needed pay app
     * is missing, and payFailed when a failure event arrives.
     */
    public boolean wechatPayStarted = false;
    public boolean useQrFallback = false;
    public boolean payFailed = false;

    public LoadingHelper loader;

    public InitBean initBean;
    public TextView discountText;

    public LinearLayout autoPayLayout;

    /**
     * button 增强版
     */
    public LinearLayout roleInfoLayout;
    public CustomNestRadioGroup payRadioGroup;
    public RadioButton alipayRadio;
    public RadioButton alipayHbRadio;
    public RadioButton wechatRadio;
    public Button checkPayButton;
    public TextView choosePayTitle;
    public String defaultPayChannel = "aliHbPay";

    /**
     * Kept from the last Alipay attempt so the pay-info callback in requestPay can hand the order
     * string to it.
     */
    public AlipayHelper alipayHelper;
    public TextView couponText;
    public TextView recordText;
    /**
     * Voucher code sent with pay and voucher requests; showVoucher is its only writer.
     */
    public String voucherCode = "";

    @Override
    public String getLayoutId() {
        return "eltator_dialog_pay";
    }

    @Override
    public void initView(View layout) {

        // Without arguments or pay params there is nothing to pay, so the panel closes before any
        // key listener, EventBus registration or report is set up.
        Bundle bundle = getArguments();
        if (bundle == null) {
            dismissAllowingStateLoss();
            return;
        }
        payParams = (TWPayParams) bundle.getSerializable("TWPayParams");
        if (payParams == null) {
            dismissAllowingStateLoss();
            return;
        }
        Constants.ISPAYCALLBACK = false;
        // Back reports code 33 "pay cancel" to the plugin and closes, returning true so the key is
        // consumed; Menu is consumed with no action; other keys fall through to the default
        // handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        LogUtil.i("onkeydown");
                        SDKPlugin.getInstance().getPluginResultListener().onResult(33, "pay cancel");
                        dismissAllowingStateLoss();
                        return true;

                    case KeyEvent.KEYCODE_MENU:
                        return true;
                }
                return false;
            }
        });

        // Registration lets onEventMainThread receive PayResultEvent posts; onDestroyView
        // unregisters.
        EventBus.getDefault().register(this);

        // Taps outside do not close the panel, leaving the close button and back key as the user's
        // ways out.
        getDialog().setCanceledOnTouchOutside(false);

        notifyLayout = (LinearLayout) layout.findViewById(TwUtils.addRInfo("id", "eltator_ll_notify"));
        paySelectLayout = (LinearLayout) layout.findViewById(TwUtils.addRInfo("id", "eltator_ll_pay_select"));
        priceLayout = layout.findViewById(TwUtils.addRInfo("id", "eltator_ll_price"));
        payLayout = layout.findViewById(TwUtils.addRInfo("id", "eltator_ll_pay"));

        //滚动字幕
        notifyLayout.setVisibility(View.INVISIBLE);
        notifyText = (TextView) layout.findViewById(TwUtils.addRInfo("id", "eltator_tv_notify"));
        notifyImage = (ImageView) layout.findViewById(TwUtils.addRInfo("id", "eltator_iv_pay_notify"));
        notifyAnimation = (AnimationDrawable) getResources().getDrawable(TwUtils.addRInfo("drawable", "eltator_pay_notify_anim"));
        // The marquee is requested only when the session has a non-empty user name; otherwise the
        // notify strip stays invisible.
        if (!TextUtils.isEmpty(TwBaseInfo.gSessionObj.getUname())) {
            loadMarquee();
        }

        //关闭按钮
        closeButton = (ImageView) layout.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeButton.setOnClickListener(this);

        serviceNameText = (TextView) layout.findViewById(TwUtils.addRInfo("id", "eltator_tv_service_name"));
        serviceNameText.setOnClickListener(this);

        gameNameText = (TextView) layout.findViewById(TwUtils.addRInfo("id", "eltator_tv_game_name"));
        priceText = (TextView) layout.findViewById(TwUtils.addRInfo("id", "eltator_tv_price"));
        gameHintText = (TextView) layout.findViewById(TwUtils.addRInfo("id", "eltator_tv_game_hint"));

        wechatPayLayout = (LinearLayout) layout.findViewById(TwUtils.addRInfo("id", "eltator_ll_wxpay"));
        wechatPayLayout.setOnClickListener(this);

        alipayLayout = (LinearLayout) layout.findViewById(TwUtils.addRInfo("id", "eltator_ll_zfbpay"));
        qrLayout = (LinearLayout) layout.findViewById(TwUtils.addRInfo("id", "eltator_ll_qr"));
        alipayLayout.setOnClickListener(this);

        roleInfoLayout = (LinearLayout) layout.findViewById(TwUtils.addRInfo("id", "eltator_ll_roleinfo"));
        qrImage = (ImageView) layout.findViewById(TwUtils.addRInfo("id", "eltator_iv_qr"));
        qrHintText = (TextView) layout.findViewById(TwUtils.addRInfo("id", "eltator_tv_select_qr"));
        choosePayTitle = layout.findViewById(TwUtils.addRInfo("id", "tvChoosePay"));
        couponText = layout.findViewById(TwUtils.addRInfo("id", "eltator_tv_coupon"));
        couponText.setOnClickListener(this);
        TWOrder.VoucherBean voucher = payParams.getVoucher();
        // A voucher already in the pay params is shown and selected from the start; without one
        // the label shows the choose prompt.
        showVoucher(voucher == null ? "" : voucher.getCode(), voucher == null ? 0 : voucher.getMoney());
        recordText = layout.findViewById(TwUtils.addRInfo("id", "eltator_tv_pay_record"));
        recordText.setOnClickListener(this);
        gameNameText.setVisibility(View.GONE);
        /*
          上报定单
         */
        LogReportUtils.getDefault().onOrderReport(payParams);
        FrameworkLifecycleProxy.of().onCheckout(Intention.of().setObj(payParams));

        autoPayLayout = (LinearLayout) layout.findViewById(TwUtils.addRInfo("id", "eltator_ll_pay_type_auto"));
        String extension = payParams.getExtension();
        // Extension JSON supplies the price, hint and title blocks; if JsonUtils returns null,
        // those texts keep their layout defaults.
        ExtensionBean extensionBean = JsonUtils.fromJson(extension, ExtensionBean.class);
        if (extensionBean != null) {
            priceText.setText(extensionBean.getBody_block());
            gameHintText.setText(extensionBean.getDesc_block());
            serviceNameText.setText(extensionBean.getTitle_block());
        }
        discountText = layout.findViewById(TwUtils.addRInfo("id", "eltator_tv_price_discount"));
        if (discountText != null) {
            // When has_discount equals 1, the label is shown and the price text is replaced by the
            // after-discount amount; any other value hides the label.
            if (extensionBean != null && extensionBean.getHas_discount() == 1) {
                discountText.setVisibility(View.VISIBLE);
                discountText.setText(extensionBean.getDiscount_label());
                priceText.setText(extensionBean.getAfter_discount_money());
            } else {
                discountText.setVisibility(View.GONE);
            }
        }
        payLayout.setVisibility(View.VISIBLE);
        autoPayLayout.setVisibility(View.GONE);

        // Payload for the panel-shown event; its purchase id "12" differs from the "13" that
        // reportPurchase sends for pay clicks.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SDK_PURCHASE_ID", "12");
            jsonObject.put("ornum", payParams.getOrderID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addViewInflateFinishReport(layout, true, "SDK_PURCHASE", jsonObject);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Metrics are read first, but the size is applied only once a dialog window exists.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }

        // The window is sized from the shorter screen side so it fits both orientations: on a
        // 1920x1080 landscape screen the base is 1080, giving 864 by 918 pixels, and a 1080x1920
        // portrait screen gives the same size.
        if (dm.widthPixels > dm.heightPixels) {//当前处于横屏，以屏幕高度为基准
            getDialog().getWindow().setLayout((int) (0.8 * dm.heightPixels), (int) (0.85 * dm.heightPixels));
        } else {
            getDialog().getWindow().setLayout((int) (0.8 * dm.widthPixels), (int) (0.85 * dm.widthPixels));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the pay app clears the 5-second Alipay click guard so the user can try
        // again, then checks the order with a loading dialog; the check still runs only if a gate
        // flag is set.
        IsFastClickUtils.setFastClickTrue("AliPayTag");
        LogUtil.i("onActivityResult pay");
        queryPayResult(true);
    }

    @Override
    public void onClick(View v) {
        // Any click marks the panel as showing; dismiss and onDestroyView clear the flag.
        Constants.TWPAYDIALOGSHOWING = true;
        /*
          根据不同控件，做不同的事件处理
         */
        if (v == closeButton) {// 关闭按钮
            // Closing reports code 33 "pay cancel" after dismissing, matching the back key.
            dismiss();
            SDKPlugin.getInstance().getPluginResultListener().onResult(33, "pay cancel");
        } else if (v.equals(wechatPayLayout)) {// 微信支付
            // payChannel is set before the pay call because saveOrderToDb and the pay-info
            // callback both read it.
            payChannel = "wx";
            payWithWechat();
            // Reported after the pay call returns, including when the fast-click guard dropped
            // that call.
            reportPurchase("rolet");
        } else if (v.equals(alipayLayout)) {// 支付宝支付
            payChannel = "zfb";
            // A new Alipay helper per click; payWithAlipay keeps it in alipayHelper for the
            // pay-info callback.
            AlipayHelper alipayHelper = new AlipayHelper(getActivity());
            payWithAlipay(alipayHelper, "alipay_aop");
            reportPurchase("roleo");
        } else if (v == couponText) {
            showCoupons();
        } else if (v == recordText) {
            new PayRecordDialog().show(getFragmentManager(), "TwPayRecordDialog");
        }
    }

    /**
     * 保存订单到本地
     */
    private void saveOrderToDb() {
        // 将对象转化为字符串
        // 把paymentChannel添加进去save
        String payParamsString = JsonUtils.toJson(payParams);
        // Adds paymentChannel to the serialized params so the stored order records how it was
        // paid; if the JSON cannot be rebuilt, the plain serialization is stored instead.
        try {
            JSONObject payParamsObject = new JSONObject(payParamsString);
            payParamsObject.put("paymentChannel", payChannel);
            payParamsString = payParamsObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The order ID and the params string go into one Order row saved through OrderDbUtils.
        Order order = new Order();
        order.setOrderId(payParams.getOrderID());
        order.setPayParams(payParamsString);
        // 保存数据库
        OrderDbUtils.getDefault().saveOrderInfo(getActivity(), order);
    }

    /**
     * 支付埋点
     */
    private void reportPurchase(String role) {
        // role is "rolet" for WeChat and "roleo" for Alipay clicks and is sent under the
        // gameroleid key.
        JSONObject extraMeters = null;
        try {
            extraMeters = new JSONObject();
            extraMeters.put("SDK_PURCHASE_ID", "13");
            extraMeters.put("ornum", payParams.getOrderID());
            extraMeters.put("gameroleid", role);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogReportUtils.getDefault().onReport("SDK_PURCHASE", extraMeters);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

        Constants.TWPAYDIALOGSHOWING = false;
        // However the panel closes (back, the activity ending), its polling ends with it.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * @param payResultEvent 支付结果Event
     */
    public void onEventMainThread(PayResultEvent payResultEvent) {
        LogUtil.i("onEventMainThread - PayResultEvent=" + payResultEvent.getPayCode());

        String toastMessage = "";
        // Code 10 logs a successful pay report, deletes the stored order and closes; the success
        // toast is still shown afterwards, before the final dismiss.
        if (payResultEvent.getPayCode() == 10) {
            toastMessage = "支付成功";
            LogReportUtils.getDefault().onPayReport(payParams, payChannel, true);
            SDKPlugin.getInstance().getPluginResultListener().deleteDatabaseOrder(payParams);
            dismiss();
        } else if (payResultEvent.getPayCode() == 11) {
            // Code 11 sets payFailed so queryPayResult passes its gate, then confirms with the
            // server under a loading dialog; the return skips the toast because the query settles
            // the outcome.
            payFailed = true;
            queryPayResult(true);
            return;
        } else if (payResultEvent.getPayCode() == 33) {
            toastMessage = "支付取消";
        }
        // 10033 carries its own message; any code outside 10, 11, 33 and 10033 leaves toastMessage
        // at its initial value and still closes the panel.
        if (payResultEvent.getPayCode() == 10033) {
            toastMessage = payResultEvent.getMsg();
        }

        ToastUtils.toastShow(getActivity(), toastMessage);
        dismiss();
    }

    @Override
    public void dismiss() {
        // dismissAllowingStateLoss lets a network callback close the panel after the activity has
        // saved its state without throwing; the poll is cancelled here because this is the common
        // exit for every outcome.
        super.dismissAllowingStateLoss();
        Constants.TWPAYDIALOGSHOWING = false;
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    private void startWechatPay(String channel) {
        // Set first so a later query, for example from onActivityResult, passes the gate.
        wechatPayStarted = true;
        LoadingHelper.showLoading(getActivity(), "正在启动支付", true);
        requestPay(channel);
    }

    private void payWithWechat() {
        // A 300 ms guard against double taps; the order is stored before the request so it exists
        // locally whatever the outcome.
        if (IsFastClickUtils.isFastClick(300L)) {
            LogUtil.e("多次点击，返回...................");
            return;
        }
        saveOrderToDb();
        // Without the WeChat app, channel "wxQr" together with useQrFallback makes requestPay show
        // a QR code; with the app, "wap_xw" sends pay info to WechatPayHelper.
        if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
            useQrFallback = true;
            startWechatPay("wxQr");
        } else {
            startWechatPay("wap_xw");
        }
    }

    private void payWithAlipay(AlipayHelper alipayHelper, String channel) {

        // A 5-second guard keyed "AliPayTag"; it is cleared in onActivityResult and when the
        // Alipay app is missing, so those cases allow an early retry.
        if (IsFastClickUtils.isFastClick(5000L, "AliPayTag")) {
            LogUtil.e("多次点击，返回...................");
            return;
        }

        saveOrderToDb();
        this.alipayHelper = alipayHelper;

        // For channels other than "1" and "68" and non-eltator builds, the Alipay app is required.
        // Without it the user only gets a toast and no QR fallback.
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68")
                && !ChannelControlManager.isEltator()) {
            if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
                ToastUtils.toastShow(getActivity(), "您的手机没有安装支付宝");
                IsFastClickUtils.setFastClickTrue("AliPayTag");
                return;
            } else {
                // The channel argument is not used on this branch; "heepay_alipay" is requested
                // instead.
                showAlipayLaunchLoading("heepay_alipay");
            }
        } else {
            // On this branch a missing app gets an "aliQr" QR code, while an installed app gets
            // the caller's channel, for example "alipay_aop" from the plain button or "aliHbApp"
            // from the second Alipay radio.
            if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
                useQrFallback = true;
                showAlipayLaunchLoading("aliQr");
            } else {
                LoadingHelper.showLoading(getActivity(), "正在启动支付", true);
                requestPay(channel);
            }
        }
    }

    private void showAlipayLaunchLoading(String channel) {
        // The same steps as the direct branch: show loading, then call requestPay with the given
        // channel.
        LoadingHelper.showLoading(getActivity(), "正在启动支付", true);
        requestPay(channel);
    }

    /**
     * Asks the server to pay the order through the channel, with the chosen voucher, and hands its
     * answer on: the QR code in the QR fallback, else to the pay app.
     */
    private void requestPay(final String channel) {
        PaymentRepository.provide().pay(payParams.getOrderID(), channel, voucherCode, new Contract.PayCallback() {
            @Override
            public void onPayInfoLoaded(String payInfo) {
                // Loading is dismissed before routing; useQrFallback is checked first so a missing
                // app never reaches a pay helper, then payChannel picks Alipay or WeChat.
                LoadingHelper.dismissLoading();
                if (useQrFallback) {
                    showQrCode(channel, payInfo);
                } else if (payChannel.equals("zfb")) {
                    alipayHelper.pay(payInfo);
                } else {
                    new WechatPayHelper(PayDialogFragment.this).pay(payInfo);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                // A refused pay request ends the whole payment with code 11.
                failPay(msg);
            }
        });
    }

    /**
     * Opens the coupon dialog with the user's vouchers for this order; the one picked goes with the
     * payment.
     */
    private void showCoupons() {
        // The current voucherCode goes with the request.
        PaymentRepository.provide().loadVouchers(payParams.getOrderID(), voucherCode, new Contract.GetVouchersCallback() {
            @Override
            public void onVouchersLoaded(List<TWOrder.VoucherBean> vouchers) {
                CouponDialog dialog = new CouponDialog();
                Bundle args = new Bundle();
                args.putSerializable(CouponDialog.VOUCHER_KEY, (Serializable) vouchers);
                dialog.setArguments(args);
                // Picking or clearing a coupon only updates voucherCode and the label, and the
                // next pay request carries the new code.
                dialog.setCallback(new CouponDialog.CouponCallback() {
                    @Override
                    public void onCouponSelected(String code, float money) {
                        showVoucher(code, money);
                    }

                    @Override
                    public void onCouponCleared() {
                        showVoucher("", 0);
                    }
                });
                dialog.show(getFragmentManager(), "TwCouponDialog");
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                // A load failure only shows a toast, and the current voucher stays selected.
                ToastUtils.toastShow(getActivity(), msg);
            }
        });
    }

    private void showVoucher(String code, float money) {
        voucherCode = code;
        // The amount is cast to int for the label, so a 5.9 voucher shows as 5.
        couponText.setText(TextUtils.isEmpty(code) ? "选择代金券" : "代金券 -" + (int) money + "元");
    }

    /**
     * 每5秒查询一次支付结果，共2分钟
     */
    private void startPollTimer() {
        // Ticks about every 5 s for 120 s, each one querying without a loading dialog; onFinish
        // marks the query pending first, so that last failure ends the payment instead of being
        // ignored.
        pollTimer = new CountDownTimer(120000L, 5000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                queryPayResult(false);
            }

            @Override
            public void onFinish() {
                orderQueryPending = true;
                queryPayResult(false);
            }
        };
        pollTimer.start();
    }

    private void showQrCode(String kind, String url) {
        // Empty pay info leaves the selection view up and starts no poll.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.toastShow(getActivity(), "获取二维码失败，请重试");
            return;
        }
        // Any kind other than "wxQr" gets the Alipay hint.
        if (kind.equals("wxQr")) {
            qrHintText.setText("使用微信扫一扫，快速支付");
        } else {
            qrHintText.setText("使用支付宝扫一扫，快速支付");
        }
        // After these calls the QR layout is the only one of these four still visible.
        paySelectLayout.setVisibility(View.GONE);
        qrLayout.setVisibility(View.VISIBLE);
        payLayout.setVisibility(View.GONE);
        autoPayLayout.setVisibility(View.GONE);
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(url, qrImage, true);
        // Cleared before the poll so failures are ignored until the two minutes pass.
        orderQueryPending = false;
        startPollTimer();
    }

    private void failPay(String message) {
        // Shared failure exit for refused pay requests and settled query failures: it reports code
        // 11 and closes.
        LoadingHelper.dismissLoading();
        ToastUtils.toastShow(getActivity(), message);
        SDKPlugin.getInstance().getPluginResultListener().onResult(11, "pay fail");
        dismiss();
    }

    private void queryPayResult(final boolean showLoading) {
        // Runs only after a WeChat start, a QR fallback or a failure event; a return from the
        // Alipay app with none of these makes no query.
        if (!payFailed && !wechatPayStarted && !useQrFallback) {
            return;
        }

        // showLoading is true for checks the user waits on (activity return, failure event) and
        // false for poll ticks.
        final Dialog loadingDialog = showLoading ? LoadingHelper.showLoading(getActivity(), "支付结果查询中", false) : null;
        final String orderId = payParams.getOrderID();

        // Any loaded result is handled as a paid order: it shows the server message, reports code
        // 10, fires the purchase hook and report, deletes the stored order and closes.
        PaymentRepository.provide().query(orderId, new Contract.QueryCallback() {

            @Override
            public void onResultLoaded(QueryOrderResultBean result) {
                if (showLoading && loadingDialog != null) {
                    loadingDialog.cancel();
                }

                ToastUtils.toastShow(getActivity(), result.getErrorMessage());
                SDKPlugin.getInstance().getPluginResultListener().onResult(10, "pay success");
                FrameworkLifecycleProxy.of().onPurchase(Intention.of()
                        .setExt(payChannel)
                        .setObj(payParams));
                LogReportUtils.getDefault().onPayReport(payParams, payChannel, true);
                SDKPlugin.getInstance().getPluginResultListener().deleteDatabaseOrder(payParams);
                dismiss();
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if (showLoading && loadingDialog != null) {
                    loadingDialog.cancel();
                }

                // In the QR flow before the poll ends, a failure just means not yet paid and
                // nothing happens; for example, a failed tick at 60 s is ignored, but a failure
                // after onFinish, or in any non-QR flow, records the order and fails the payment.
                if (orderQueryPending || !useQrFallback) {
                    LogUtil.e("Payquery ret:" + code + ":" + msg);

                    String json = JsonUtils.toJson(payParams);
                    try {
                        JSONObject obj = new JSONObject(json);
                        obj.put("paymentChannel", payChannel);
                        json = obj.toString();
                    } catch (JSONException ignore) {
                    }
                    // The order ID's hashCode is the int handed over with the channel-tagged
                    // params JSON; if adding the channel fails, the plain JSON is passed.
                    SDKPlugin.getInstance().getPluginResultListener().checkOrderResult(orderId.hashCode(), json);

                    failPay(msg);
                }
            }
        });
    }

    /**
     * 加载滚动字幕
     */
    private void loadMarquee() {

        PaymentRepository.provide().loadMarquee(new Contract.GetMarqueeCallback() {

            @Override
            public void onMarqueeLoaded(Marquee marquee) {

                // A null marquee keeps the strip hidden; otherwise the animation starts on the
                // image and the title is shown in a focusable text view.
                if (marquee == null) {
                    notifyLayout.setVisibility(View.INVISIBLE);
                } else {
                    notifyImage.setBackground(notifyAnimation);
                    notifyAnimation.start();
                    notifyLayout.setVisibility(View.VISIBLE);
                    notifyText.setText(marquee.getTitle());
                    notifyText.setFocusable(true);
                    notifyText.setFocusableInTouchMode(true);
                }

            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                LogUtil.e(msg);
            }
        });

    }

    /**
     * button 版本使用
     *
     * @param layout
     */
    private void initPayButtonViews(View layout) {
        // Binds the radio-group variant's views by resource name, then wires its button in
        // setupPayButton.
        payRadioGroup = (CustomNestRadioGroup) layout.findViewById(TwUtils.addRInfo("id", "rgChoosePay"));
        alipayRadio = (RadioButton) layout.findViewById(TwUtils.addRInfo("id", "rbPayzfb"));
        alipayHbRadio = (RadioButton) layout.findViewById(TwUtils.addRInfo("id", "rbPayHb"));
        wechatRadio = (RadioButton) layout.findViewById(TwUtils.addRInfo("id", "rbPayWx"));
        checkPayButton = (Button) layout.findViewById(TwUtils.addRInfo("id", "btnCheckPay"));

        setupPayButton();
    }

    /**
     * 按选中的支付方式发起支付
     */
    private void setupPayButton() {
        // Skips when the hosting activity is missing or finishing.
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        gameHintText.setVisibility(View.GONE);
        paySelectLayout.setVisibility(View.GONE);//支付选择框布局
        roleInfoLayout.setVisibility(View.GONE);

        checkPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both Alipay radios set payChannel "zfb" and differ only in the channel passed,
                // which payWithAlipay uses only on its direct branch; with no radio checked the
                // click does nothing.
                if (alipayRadio.isChecked()) {
                    payChannel = "zfb";
                    AlipayHelper alipayHelper = new AlipayHelper(getActivity());
                    payWithAlipay(alipayHelper, "alipay_aop");
                    reportPurchase("roleo");
                } else if (alipayHbRadio.isChecked()) {
                    payChannel = "zfb";
                    AlipayHelper alipayHelper = new AlipayHelper(getActivity());
                    payWithAlipay(alipayHelper, "aliHbApp");
                    reportPurchase("roleo");
                } else if (wechatRadio.isChecked()) {
                    payChannel = "wx";
                    payWithWechat();
                    reportPurchase("rolet");
                }
            }
        });
    }
}
