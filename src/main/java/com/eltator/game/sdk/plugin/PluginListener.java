/*
 * Declares each screen operation the core calls as a method that does nothing, so a subclass
 * overrides only the screens it shows, and every other call has no effect.
 * SDKPlugin.setPluginListener puts the shared result listener into pluginResultListener before
 * installing the subclass. The subclass then reports outcomes such as login, pay results and
 * agreement acceptance through it.
 */
package com.eltator.game.sdk.plugin;

import android.app.Activity;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.net.model.VersionUpdateBean;

/**
 * The SDK's screens, as the core asks for them (the UI side extends this). What a screen ends in goes
 * back through pluginResultListener.
 */
public class PluginListener {

    /**
     * Filled by SDKPlugin.setPluginListener, so it stays null on an instance that was never passed
     * there.
     */
    protected PluginResultListener pluginResultListener;

    public void sdkLogin(Activity activity, String eltatorParams) {
    }

    /**
     * Called by TwConnectSDK.sdkPay only after the server has created the order.
     */
    public void sdkPay(Activity activity, TWPayParams payParams, TWOrder order) {
    }

    public void showAgreement(Activity activity, InitBeforeBean initBean) {
    }

    public void applyPermission(Activity activity, InitBeforeBean initBean) {
    }

    /** The agreement and the permissions before the game starts; ends in onAgreementAndPermissionSuccess. */
    public void initBeforeEvent(Activity activity, InitBeforeBean initBean) {
    }

    public void showAntiAddictionTips(Activity activity, AntiOauthContent content, String counselingPhone) {
    }

    /**
     * Both user and initBeforeBean may be null: before login, or when init_before never succeeded.
     */
    public void sdkDeleteAccount(Activity activity, TwUser user, InitBeforeBean initBeforeBean) {
    }

    public void thirdSDKLoginSuccessHandle(LoginInfoBean infoBean) {
    }

    public void showUpdate(Activity activity, VersionUpdateBean updateBean) {
    }

    public void showFloatView(Activity activity) {
    }

    public void initFloatView(Activity activity) {
    }

    public void destroyFloatView(Activity activity) {
    }

    public void showUserCenterDialog(Activity activity) {
    }

    public void showErrorDialogTips(Activity activity, String defaultMsg) {
    }

    /**
     * Called when a role report fails with LOGIN_OVERDUE.
     */
    public void loginOverdue(Activity activity) {
    }

    public void showAnnouncement(Activity activity, AnnouncementBean announcementBean) {
    }

    public void showBindPhoneDialog(Activity activity) {
    }

    /**
     * unlock is true when the server's unlock value is 1.
     */
    public void showAuthenticationDialog(Activity activity, boolean unlock) {
    }
}
