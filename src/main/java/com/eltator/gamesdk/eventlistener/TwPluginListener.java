/*
 * Connects the SDK plugin callbacks to the on-screen flows for login, payment, agreement,
 * permissions, account deletion, version update, the float view, the user centre, error and expiry
 * notices, announcements, phone binding and identity checks. Most methods build a dialog, fill it
 * from server data beans and show it on the activity's fragment manager under a fixed tag. Methods
 * that need that tag to be unique look it up first. The session in TwBaseInfo.gSessionObj, the
 * channel id in TwBaseInfo.gChannelId and the init JSON cached in preferences are shared across
 * methods and decide which branch runs.
 */
package com.eltator.gamesdk.eventlistener;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.hardy.boom.Boom;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.PluginListener;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckBindPhoneBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.FileManagerUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;

import proguard.login.AccountCenterDialog;
import proguard.login.ActivityDialog;
import proguard.login.AgreementDialog;
import proguard.login.AntiAddictionTipsHelper;
import proguard.login.NoticeBeforeLoginDialog;
import proguard.login.VersionUpdateDialog;
import proguard.com.com.tanwan.DialogStatsTracker;
import proguard.com.com.core.com.AppConstants;
import proguard.com.com.core.proguard.PermissionManager;
import proguard.login.AuthenticationDialog;
import proguard.com.com.eltator1.eltator.ControlCenter;
import proguard.com.com.eltator1.eltator.LoginManager;
import proguard.com.com.core.ui.proguard.BindPhoneTipsController;
import proguard.com.com.core.ui.proguard.HomeMenuController;
import proguard.com.com.eltator1.viewmodel.PersonalCenterViewModel;
import proguard.com.com.tanwan6.LoadingHelper;

/**
 * Subclass of PluginListener whose overrides are called from the plugin layer. It keeps no state
 * of its own and reports back through the inherited pluginResultListener or the global SDKPlugin
 * listener.
 */
public class TwPluginListener extends PluginListener {

    /**
     * The activity argument is not stored; every method gets the activity it needs through its own
     * parameters or from TwConnectSDK.
     */
    public TwPluginListener(Activity activity) {
    }

    @Override
    public void sdkLogin(Activity activity, String eltatorParams) {
        // The whole login flow is handed to the LoginManager singleton, and the params string is
        // passed through unchanged.
        LoginManager.getInstance().login(activity, eltatorParams);
    }

    @Override
    public void sdkPay(Activity activity, TWPayParams payParams, TWOrder order) {
        // Copies the server-issued order id and voucher onto the pay params before the pay dialog
        // opens, so the dialog charges against the order already created; order must be non-null.
        payParams.setOrderID(order.getOrderId());
        payParams.setVoucher(order.getVoucher());
        ControlCenter.getInstance().showPayDialog(activity, payParams);
    }

    @Override
    public void showAgreement(Activity activity, InitBeforeBean initBean) {
        // The agreement appears only when every level of the chain is non-null and winSwitch is
        // exactly 1; a null anywhere, or a value such as 0, only logs an error.
        if (initBean != null && initBean.getData() != null && initBean.getData().getUserOnceDetail() != null &&
                initBean.getData().getUserOnceDetail().getWinSwitch() == 1) {
            AgreementDialog agreementDialog = new AgreementDialog();
            agreementDialog.setInitData(initBean.getData());

            agreementDialog.setButtonClickListener(new AgreementDialog.ButtonClickListener() {
                @Override
                public void onLeftButtonClick() {

                }

                @Override
                public void onRightButtonClick() {

                }
            });
            // Made non-cancelable so back press or an outside touch cannot close the agreement.
            agreementDialog.setCancelable(false);
            agreementDialog.show(activity.getFragmentManager(), "TwTemporaryAgreementDialog2");
        } else {
            LogUtil.e("协议数据为 null 或没开启");
        }
    }

    @Override
    public void applyPermission(Activity activity, InitBeforeBean initBean) {
        // A bare permission request with no listener attached, so unlike initBeforeEvent it
        // reports no result to pluginResultListener.
        PermissionManager permissionManager = new PermissionManager(initBean);
        permissionManager.requestPermissions();
    }

    @Override
    public void initBeforeEvent(Activity activity, InitBeforeBean initBean) {
        PermissionManager permissionManager = new PermissionManager(initBean);
        // The listener is attached before start() so it is in place when the manager runs. On
        // success it first tells the result listener, if one is set, that agreement and
        // permissions are done, and then pre-fetches the one-login token.
        permissionManager.setOnPermissionListener(new PermissionManager.OnPermissionListener() {
            @Override
            public void onPermissionManagerSuccess() {
                if (TwPluginListener.this.pluginResultListener != null) {
                    TwPluginListener.this.pluginResultListener.onAgreementAndPermissionSuccess();
                }
                TwOneLoginManager.getInstance().getHelper().preGetToken();
            }
        });
        permissionManager.start();
    }

    @Override
    public void showAntiAddictionTips(Activity activity, AntiOauthContent content, String counselingPhone) {
        AntiAddictionTipsHelper.show(activity, content, counselingPhone);

    }

    /**
     * Closes the home menu if it is open, using the tag showUserCenterDialog and sdkDeleteAccount
     * give it. It then shows a non-cancelable one-button dialog with the commit text. Only that
     * button press reports onDeleteAccountSuccess to the global plugin result listener.
     */
    public void deleteAccountSuccess(Activity activity, String commitText, BaseDataV2 t) {
        DialogFragment homeMenu = (DialogFragment) activity.getFragmentManager().findFragmentByTag("HomeMenuDialogFragment");
        if (homeMenu != null) {
            homeMenu.dismiss();
        }
        TwCommomDialog twCommomDialog = new TwCommomDialog();
        twCommomDialog
                .setDiaCancelable(false)
                .setContent(commitText)
                .setShowOneBtn(true)
                .setLeftBtnText("确 定")
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        twCommomDialog.dismiss();
                        SDKPlugin.getInstance().getPluginResultListener().onDeleteAccountSuccess();
                    }
                }).show(activity.getFragmentManager(), "deleteSuccess");
    }

    @Override
    public void sdkDeleteAccount(Activity activity, TwUser user, InitBeforeBean initBeforeBean) {
        // Reads the cached init JSON from preferences. If the JSON is empty or fails to parse,
        // initBean stays null, and that skips the home menu branch below.
        String initData = (String) SPUtils.get(TWSDK.getInstance().getApplication(), "INITLOGINDATA", "");
        InitBean initBean = null;
        try {
            if (!TextUtils.isEmpty(initData)) {
                initBean = JsonUtils.fromJson(initData, InitBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On channel "1" with showBuoy 0, the home menu opens straight onto its delete-account
        // page through the child_jump argument. The method then returns without the config-driven
        // dialog.
        if (TwBaseInfo.gChannelId.equals("1") && initBean != null && initBean.getData() != null && initBean.getData().getUiConfig() != null
                && initBean.getData().getUiConfig().getShowBuoy() == 0) {
            AbsDialogFragmentViewController<PersonalCenterViewModel> controller = new HomeMenuController();
            Bundle bundle = new Bundle();
            bundle.putString("child_jump", "delete_account");
            controller.setArguments(bundle);
            controller.show(activity, "HomeMenuDialogFragment");
            return;
        }
        // Otherwise the logout detail from the init-before data drives the flow; missing detail or
        // winSwitch 0 shows nothing.
        if (initBeforeBean.getData() == null || initBeforeBean.getData().getLogoutDetail() == null) {
            return;
        }
        InitBeforeBean.DataDTO.LogOutDetailDTO detailDTO = initBeforeBean.getData().getLogoutDetail();
        if (detailDTO.getWinSwitch() == 0) {
            return;
        }
        TwCommomDialog twCommomDialog = new TwCommomDialog();
        twCommomDialog.setTitle(detailDTO.getGameTitle());
        twCommomDialog.setContent(detailDTO.getGameText());
        // Type 2 gives a two-button confirm dialog whose right button performs the deletion. Any
        // other type shows the title and text with one button only, as information.
        if (detailDTO.getType() == 2) {
            twCommomDialog.setShowOneBtn(false);
            twCommomDialog.setLeftBtnText("取消");
            twCommomDialog.setRightBtnText("确认账号注销");
            twCommomDialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    twCommomDialog.dismiss();
                    // The confirm dialog is closed and a loading dialog is shown while the request
                    // runs with the current session's uid and session id. Both callbacks cancel
                    // the loading dialog before they act.
                    TwLoadingDialog.showDialogForLoading(activity);
                    AccessRepository.provide().deleteAccount(
                            TwBaseInfo.gSessionObj.getUid(), TwBaseInfo.gSessionObj.getSessionid(),
                            new Contract.OnCommonCallback() {
                                @Override
                                public void onDataNotAvailable(int errCode, String errMsg) {
                                    TwLoadingDialog.cancelDialogForLoading();
                                    // On failure the user sees a toast with the error code and
                                    // message; the confirm dialog is already gone, so the user
                                    // must start the deletion again.
                                    ToastUtils.toastShow(activity, "错误码：" + errCode + "  " + errMsg);
                                }

                                @Override
                                public void onRequestSuccess(BaseDataV2 t) {
                                    TwLoadingDialog.cancelDialogForLoading();
                                    deleteAccountSuccess(activity, detailDTO.getCommitText(), t);
                                }
                            });

                }
            });
        } else {
            twCommomDialog.setLeftBtnText("确定");
            twCommomDialog.setShowOneBtn(true);
        }
        twCommomDialog.show(activity.getFragmentManager(), "deleteAccount1");
    }

    @Override
    public void thirdSDKLoginSuccessHandle(LoginInfoBean infoBean) {
        // After a third-party login, the credentials are saved to storage, the session info is
        // set, a login event is recorded, and auto-login and password saving are switched on. Only
        // then does the account login run with the returned name and password. All of this uses
        // the TwConnectSDK activity, and infoBean.getData() must be non-null.
        LoginInfoUtils.addLoginInfoToSDCard(TwConnectSDK.getInstance().getActivity(), infoBean.getData().getUname(), infoBean.getData().getPwd(), true);
        TwBaseInfo.gSessionObj.setInfoBean(TwConnectSDK.getInstance().getActivity(), infoBean);
        Boom.create("login").message(infoBean.toLoginEvent()).endEvent();
        SPUtils.put(TwConnectSDK.getInstance().getActivity(), "isautologin", true);
        SPUtils.put(TwConnectSDK.getInstance().getActivity(), "savepsd", true);
        LoginManager.getInstance().loginWithAccount(TwConnectSDK.getInstance().getActivity(), infoBean.getData().getUname(), infoBean.getData().getPwd(), true, "1", infoBean.getData().getCancelResetLogin(),
                infoBean.getData().getCancelResetMsg(), infoBean.getData().isFcm());
    }

    @Override
    public void showUpdate(Activity activity, VersionUpdateBean updateBean) {
        VersionUpdateDialog versionUpdateDialog = new VersionUpdateDialog();
        Bundle bundle = new Bundle();
        // Packs the update fields into the dialog's arguments, which the dialog reads by these
        // keys; updateBean.getData() must be non-null.
        bundle.putString("UpdateTip", updateBean.getData().getUpdateTip());
        bundle.putString("downloadPath", updateBean.getData().getDownloadPath());
        bundle.putString("versionName", updateBean.getData().getSdkVersionName());
        bundle.putString("UpdateType", updateBean.getData().getUpdateType());
        bundle.putString(VersionUpdateDialog.DOWNLOAD_TYPE_KEY, updateBean.getData().getDownloadType());
        versionUpdateDialog.setArguments(bundle);
        versionUpdateDialog.show(activity.getFragmentManager(), "versionUpdateDialog");
    }

    @Override
    public void showFloatView(Activity activity) {
        // The three float-view methods forward to the DialogStatsTracker singleton; only
        // initFloatView passes the activity on.
        DialogStatsTracker.getInstance().showFloatView();
    }

    @Override
    public void initFloatView(Activity activity) {
        DialogStatsTracker.getInstance().initFloatView(activity);
    }

    @Override
    public void destroyFloatView(Activity activity) {
        DialogStatsTracker.getInstance().destroyFloatView();
    }

    @Override
    public void showUserCenterDialog(Activity activity) {
        // Channel "1" gets the home menu under the tag "HomeMenuDialogFragment", the same tag
        // deleteAccountSuccess looks up to close it; every other channel gets the account centre
        // dialog.
        if (TwBaseInfo.gChannelId.equals("1")) {
            new HomeMenuController().show(activity, "HomeMenuDialogFragment");
        } else {
            new AccountCenterDialog().show(activity.getFragmentManager(), "twAccountCenterDialog");
        }
    }


    @Override
    public void showErrorDialogTips(Activity activity, String defaultMsg) {
        // Returns early while a dialog tagged onAuthResult is visible, so repeated errors do not
        // stack dialogs; a fragment that is added but not visible does not block a new one.
        Fragment shown = activity.getFragmentManager().findFragmentByTag("onAuthResult");
        if (shown != null && shown.isVisible()) {
            return;
        }
        TwCommomDialog mTwCommomDialog = new TwCommomDialog();
        mTwCommomDialog.setContent(defaultMsg)
                .setShowOneBtn(true)
                .setDiaCancelable(false)
                .setClickTitleListern(new View.OnClickListener() {
                    private long startClickTime = 0;
                    private int clickCount = 0;

                    @Override
                    public void onClick(View v) {
                        long currentTime = System.currentTimeMillis();
                        if (startClickTime <= 0) {
                            startClickTime = System.currentTimeMillis();
                            clickCount++;
                        } else {
                            //如果当前点击时间与上次的点击时间差超过指定的时间，则重置点击次数
                            if (currentTime - startClickTime < 600) {
                                startClickTime = System.currentTimeMillis();
                                clickCount++;
                                if (clickCount == 4) {
                                    Toast.makeText(activity, "您即将删除本地广告位和渠道位", Toast.LENGTH_SHORT).show();
                                } else if (clickCount == 6) {
                                    FileManagerUtils.delLocalAgentId(activity);
                                    FileManagerUtils.delLocalSiteId(activity);
                                    Toast.makeText(activity, "您已删除本地广告位和渠道位", Toast.LENGTH_SHORT).show();
                                    mTwCommomDialog.dismiss();
                                }
                            } else {
                                startClickTime = 0;
                                clickCount = 0;
                            }
                        }
                    }
                })
                .show(activity.getFragmentManager(), "onAuthResult");
    }

    @Override
    public void loginOverdue(Activity activity) {
        // Same visibility check as the error dialog, so only one expiry notice shows at a time.
        // Its only button closes the dialog and logs out through TwConnectSDK, and the dialog
        // cannot be cancelled any other way.
        Fragment shown = activity.getFragmentManager().findFragmentByTag("loginOverdueDialog");
        if (shown != null && shown.isVisible()) {
            return;
        }
        TwCommomDialog twCommomDialog = new TwCommomDialog();
        twCommomDialog.setDiaCancelable(false).setContent("登录过期，请重新登录").setShowOneBtn(true).setLiftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twCommomDialog.dismiss();
                TwConnectSDK.getInstance().sdkLogout(activity);
            }
        }).show(activity.getFragmentManager(), "loginOverdueDialog");
    }

    @Override
    public void showAnnouncement(Activity activity, AnnouncementBean announcementBean) {

        if (announcementBean.getData() != null) {
            AnnouncementBean.Data.Item item = null;

            // The before-login item takes priority over the after-login one, and the item appears
            // only when its show flag is 1.
            if (announcementBean.getData().getBfItem() != null) {
                // 登录前公告优先显示
                item = announcementBean.getData().getBfItem();
            } else if (announcementBean.getData().getAfItem() != null) {
                // 当没有 登录前公告 时显示 登录后公告
                item = announcementBean.getData().getAfItem();
            }
            if (item != null && item.getShow() == 1) {
                // Type 1 opens a notice dialog and type 2 a non-cancelable activity dialog sized
                // by the aspect ratio; other types show nothing. The item URL is passed as the
                // fragment tag.
                if (item.getType() == 1) {
                    new NoticeBeforeLoginDialog().show(activity.getFragmentManager(), item.getUrl());
                } else if (item.getType() == 2) {
                    ActivityDialog activityDialog = new ActivityDialog();
                    Bundle bundle = new Bundle();
                    bundle.putFloat("aspect_ratio", item.getAspectRatio());
                    activityDialog.setArguments(bundle);
                    activityDialog.setCancelable(false);
                    activityDialog.show(activity.getFragmentManager(), item.getUrl());
                }
            }
        }


        // The cancellation-reset notice is checked on its own, apart from the announcement. It
        // appears when cancelResetLogin is 1, and an exception here, such as missing session info,
        // only prints a stack trace.
        try {
            //显示注销提示
            if (TwBaseInfo.gSessionObj.getInfoBean().getData() != null &&
                    TwBaseInfo.gSessionObj.getInfoBean().getData().getCancelResetLogin() == 1) {
                TwCommomDialog twCommomDialog = new TwCommomDialog();
                twCommomDialog.setContent(TwBaseInfo.gSessionObj.getInfoBean().getData().getCancelResetMsg())
                        .setShowOneBtn(true)
                        .setLiftClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                twCommomDialog.dismiss();
                            }
                        })
                        .show(activity.getFragmentManager(), "commonTips");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showBindPhoneDialog(Activity activity) {
        // The loading indicator covers the bind-phone check and is dismissed in both callbacks.
        // The tips dialog appears only when tips are present and the player field equals "dialog";
        // errors show nothing.
        LoadingHelper.showLoading(activity);
        BusinessRepository.provide().checkRequestBindPhone(AppConstants.APP_ID + "", AppConstants.CHANNEL_ID, new com.eltator.gamesdk.data.source.business.Contract.GetBindPhoneCallBack() {
            @Override
            public void onBindPhoneData(CheckBindPhoneBean bean) {
                LoadingHelper.dismissLoading();
                if (bean.getData() != null && bean.getData().getDataTips() != null && bean.getData().getPlayero().equals("dialog")) {
                    AbsDialogFragmentViewController controller = new BindPhoneTipsController();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("check_bind_phone", bean.getData().getDataTips());
                    controller.setArguments(bundle);
                    controller.show(activity, "BindPhoneTipsDialog");
                }
            }

            @Override
            public void onDataNotAvailable(int errCode, String errMsg) {
                LoadingHelper.dismissLoading();
            }
        });
    }

    @Override
    public void showAuthenticationDialog(Activity activity, boolean unlock) {
        // Builds the authentication dialog with an empty first argument and the caller's unlock
        // flag.
        AuthenticationDialog authenticationDialog = AuthenticationDialog.newInstance("", unlock);
        authenticationDialog.show(activity.getFragmentManager(), "twAuthenticationDialog");
    }
}
