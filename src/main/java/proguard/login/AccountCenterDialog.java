package proguard.login;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.AccountChangeEvent;
import com.eltator.gamesdk.eventbus.event.AccountUpgradeEvent;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.CheckBindPhonesBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

import proguard.com.com.proguard.callback.Dismissable;
import proguard.com.com.tanwan6.LoadingHelper;

/**
 * Account center with entries for password change, phone binding, real-name registration,
 * unsubscribe, account upgrade and the privacy and service links.
 */
public class AccountCenterDialog extends BaseDialogFragment implements View.OnClickListener {

    public TextView changePasswordText;
    public TextView bindPhoneText;
    public TextView registerText;
    public TextView unsubscribeText;
    public ImageView closeImage;
    public Dismissable callback;
    public TextView titleText;
    //    账号升级
    public TextView accountUpgradeText;
    //    隐私政策
    public TextView privacyText;
    //    用户协议
    public TextView serviceText;

    private void onAccountUpgradeClick() {
        checkBindPhones();
    }

    /**
     * Without a session, the view keeps its layout visibility. A bound phone (1) hides the bind
     * entry.
     */
    private void updateBindPhoneVisibility() {
        if (TwBaseInfo.gSessionObj != null) {
            if (TwBaseInfo.gSessionObj.getBindPhone() == 1) {
                bindPhoneText.setVisibility(View.GONE);
            } else {
                bindPhoneText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * An fcm value of "1" hides the registration entry. A null or empty value leaves the
     * visibility unchanged.
     */
    private void updateFcmVisibility() {
        if (TwBaseInfo.gSessionObj != null && !TextUtils.isEmpty(TwBaseInfo.gSessionObj.getFcm())) {
            if (TwBaseInfo.gSessionObj.getFcm().equals("1")) {
                registerText.setVisibility(View.GONE);
            } else {
                registerText.setVisibility(View.VISIBLE);
            }
        }
    }


    public void setCallback(Dismissable callback) {
        this.callback = callback;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_account";
    }

    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);
        privacyText = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_agreement_privacy"));
        serviceText = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_agreement_service"));
        privacyText.setOnClickListener(this);
        serviceText.setOnClickListener(this);
        // Reads the cached init JSON; an empty string is the default when nothing is stored. The
        // agreement links are only made visible when winSwitch is 1; otherwise they keep their
        // layout visibility.
        String initbeforebean = (String) SPUtils.get(getActivity(), "initbeforebean数据", "");
        InitBeforeBean initBeforeBean = JsonUtils.fromJson(initbeforebean, InitBeforeBean.class);
        if (initBeforeBean != null && initBeforeBean.getData() != null
                && initBeforeBean.getData().getUserOnceDetail() != null) {
            if (initBeforeBean.getData().getUserOnceDetail().getWinSwitch() == 1) {
                privacyText.setVisibility(View.VISIBLE);
                serviceText.setVisibility(View.VISIBLE);
            }
        }
        titleText = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        // Channels other than "1" and "68" that are not eltator get a solid blue title bar instead
        // of the layout background.
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            titleText.setBackground(null);
            titleText.setBackgroundColor(0xFF3389EC);
        }
        // Six quick taps on the title trigger a simulated log report
        titleText.setOnClickListener(new View.OnClickListener() {
            public long lastClickTime = 0;
            public int clickCount = 0;

            @Override
            public void onClick(View v) {
                long curClickTime = System.currentTimeMillis();
                if (lastClickTime <= 0L) {
                    lastClickTime = System.currentTimeMillis();
                    clickCount++;
                } else {
                    // A tap counts only if it lands within 600 ms of the previous counted tap.
                    if (curClickTime - lastClickTime < 600) {
                        lastClickTime = System.currentTimeMillis();
                        clickCount++;
                        // Fires only when the count reaches exactly 6. Later quick taps (7, 8,
                        // ...) do not fire again until the count resets.
                        if (clickCount == 6) {
                            Log.i("eltator", "simulationReport");
                            LogReportUtils.getDefault().simulationReport();
                        }
                    } else {
                        // The slow tap itself is not counted. The next tap starts a new series
                        // from lastClickTime 0.
                        lastClickTime = 0;
                        clickCount = 0;
                    }
                }
            }
        });
        changePasswordText = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_change_psd"));
        changePasswordText.setOnClickListener(this);
        bindPhoneText = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_binding_phone"));
        bindPhoneText.setOnClickListener(this);
        registerText = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_registration"));
        registerText.setOnClickListener(this);
        unsubscribeText = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_unsubscribe"));
        unsubscribeText.setOnClickListener(this);
        closeImage = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeImage.setOnClickListener(this);
        accountUpgradeText = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_account_upgrade"));
        accountUpgradeText.setOnClickListener(this);

        if (TwBaseInfo.isHaveAccountUpgrade == 1) {
            accountUpgradeText.setVisibility(View.VISIBLE);
        } else {
            accountUpgradeText.setVisibility(View.GONE);
        }

        updateFcmVisibility();
        updateBindPhoneVisibility();
        // Reports view inflation under id "200".
        addViewInflateFinishReport(view, new String[]{"200"});
    }

    @Override
    public void onClick(View v) {
        if (changePasswordText == v){
            //上报信息
            LogReportUtils.getDefault().onIntervalReport("260");
            ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog();
            changePasswordDialog.show(getFragmentManager(),"twUserCenterDialog");
        }else if (closeImage == v) {
            dismiss();
        } else if (v == bindPhoneText) {
            //上报信息
            LogReportUtils.getDefault().onIntervalReport("300");
            BindPhoneDialog d = new BindPhoneDialog();
            d.setListener(new BindPhoneDialog.BindResultListener() {
                @Override
                public void onBindResult(int code, String msg) {
                    updateBindPhoneVisibility();
                }
            });
            d.show(getFragmentManager(), "twBindingPhoneDialog");
        } else if (v == registerText) {
            //上报信息
            LogReportUtils.getDefault().onIntervalReport("340");
            AuthenticationDialog authenticationDialog = new AuthenticationDialog();
            // The registration dialog reports under its own id. Its success path only re-checks
            // whether the registration entry should still be shown.
            authenticationDialog.setReportId("350");
            authenticationDialog.setListener(new AuthenticationDialog.AuthenticationListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onFailure() {
                }
                @Override
                public void onSuccess() {
                    updateFcmVisibility();
                }
            });
            authenticationDialog.show(getFragmentManager(), "twAuthenticationDialog");

        } else if (v == unsubscribeText) {
            //上报信息
            LogReportUtils.getDefault().onIntervalReport("370");
            LoadingHelper.show(getActivity(), "正在注销", true);
            TwHttpUtils.getInstance().postBASE_URL().addDo("unlogin")
                    .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                @Override
                public void onNext(LoginReturn response) {
                    // On success: the plugin is told about the logout, the owner's callback is
                    // dismissed, auto-login is stored as false and this dialog closes.
                    SDKPlugin.getInstance().getPluginResultListener().onLogout();
                    if (callback != null) {
                        callback.dismiss();
                    }
                    SPUtils.put(AccountCenterDialog.this.mContext, "isautologin", Boolean.FALSE);
                    LoadingHelper.dismiss();
                    AccountCenterDialog.this.dismiss();
                }

                @Override
                public void onError(int code, String msg) {
                    // On failure the loading indicator is dismissed and the dialog stays open.
                    super.onError(code, msg);
                    LoadingHelper.dismiss();
                }
            });

        } else if (v == accountUpgradeText) {
            //上报信息
            LogReportUtils.getDefault().onIntervalReport("210");
            onAccountUpgradeClick();
        } else if (v == privacyText) {
            String initbeforebean = (String) SPUtils.get(getActivity(), "initbeforebean数据", "");
            InitBeforeBean initBeforeBean = JsonUtils.fromJson(initbeforebean, InitBeforeBean.class);
            if (initBeforeBean != null && initBeforeBean.getData() != null &&
                    initBeforeBean.getData().getUserOnceDetail() != null) {
                InitBeforeBean.DataDTO.UserOnceDetailDTO userOnceDetail
                        = initBeforeBean.getData().getUserOnceDetail();
                Intent intent = new Intent(getActivity(), TwCommonWebActivity.class);
                // The privacy URL comes from keyword entry 1 and the service URL from entry 0, so
                // the order of that list matters.
                getActivity().startActivity(intent.putExtra("url",
                        userOnceDetail.getKeyword().get(1).getUrl()));
            }
        } else if (v == serviceText) {
            String initbeforebean = (String) SPUtils.get(getActivity(), "initbeforebean数据", "");
            InitBeforeBean initBeforeBean = JsonUtils.fromJson(initbeforebean, InitBeforeBean.class);
            if (initBeforeBean != null && initBeforeBean.getData() != null &&
                    initBeforeBean.getData().getUserOnceDetail() != null) {
                InitBeforeBean.DataDTO.UserOnceDetailDTO userOnceDetail
                        = initBeforeBean.getData().getUserOnceDetail();
                Intent intent = new Intent(getActivity(), TwCommonWebActivity.class);
                getActivity().startActivity(intent.putExtra("url",
                        userOnceDetail.getKeyword().get(0).getUrl()));
            }
        }
    }

    /**
     * Pairs with the register() in initView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * An upgrade ends the current session: this dialog closes and a countdown dialog asks the user
     * to log in again with the new credentials.
     */
    public void onEvent(AccountUpgradeEvent event) {
        if (TwBaseInfo.isHaveAccountUpgrade == 1) {
            accountUpgradeText.setVisibility(View.VISIBLE);
        } else {
            accountUpgradeText.setVisibility(View.GONE);
        }

        AccountCenterDialog.this.dismiss();
        LogoutCountdownDialog dialog = new LogoutCountdownDialog();
        String message = "账号升级成功!\n为了账号的安全,请使用新账密重新登录!";
        dialog.setMessage(message);
        dialog.show(getFragmentManager(), "TwLogoutAfterUpdataAccountDialog");
    }

    /**
     * Any account change closes the account center.
     */
    public void onEventMainThread(AccountChangeEvent event) {
        dismiss();
    }
    /**
     * Needs a current session, because the session id and uid are read from gSessionObj. The
     * loading indicator is shown as non-cancelable.
     */
    private void checkBindPhones() {
        LoadingHelper.show(mContext, "正在加载", false);
        TwHttpUtils.getInstance().postBASE_URL().addDo("checkBindPhones")
                .addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid())
                .addParams("uid", TwBaseInfo.gSessionObj.getUid())
                .build().execute(new Callback<CheckBindPhonesBean>(CheckBindPhonesBean.class) {
            @Override
            public void onNext(CheckBindPhonesBean checkBindPhonesBean) {
                LoadingHelper.dismiss();
                // Code 1 opens the upgrade dialog. Code -16 opens the hint dialog with type 101.
                // Any other code toasts the server message.
                if (checkBindPhonesBean.getCode() == 1) {
                    AccountUpgradeDialog twAccountUpgradeDialog = new AccountUpgradeDialog();
                    twAccountUpgradeDialog.show(AccountCenterDialog.this.getFragmentManager(), "twAccountUpgradeDialog");
                } else if (checkBindPhonesBean.getCode() == -16) {
                    AccountUpgradeHintDialog twAccountUpgradeHintDialog = new AccountUpgradeHintDialog();
                    twAccountUpgradeHintDialog.setType(101);
                    twAccountUpgradeHintDialog.show(AccountCenterDialog.this.getFragmentManager(), "twAccountUpgradeHintDialog");
                } else {
                    ToastUtils.toastShow(getActivity(), checkBindPhonesBean.getMsg());
                }
            }

            @Override
            public void onError(int code, String msg) {
                LoadingHelper.dismiss();
                ToastUtils.toastShow(getActivity(), msg);
            }
        });
    }


}
