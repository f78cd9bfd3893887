package com.eltator.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.connect.TwConnectSDK;

import proguard.com.com.core.proguard.PermissionManager;
import proguard.com.com.eltator1.eltator.ControlCenter;
import proguard.login.QrLoginDialog;

/**
 * The game's way into the SDK. Results come back through the callbacks given to showAgreement and
 * initSDK.
 */
public class TwAPI {
    private static final TwAPI instance = new TwAPI();

    public static TwAPI getInstance() {
        return instance;
    }

    /** The agreement and the permissions; onAccept once both are through. */
    public void showAgreement(Activity activity, TwSDKAgreementCallBack callBack) {
        TwConnectSDK.getInstance().showAgreement(activity, callBack);
    }

    public void showAgreementDialog() {
        TwConnectSDK.getInstance().showAgreementDialog();
    }

    public void initSDK(Activity activity, Bundle savedInstanceState, TwSDKCallBack callBack) {
        TwConnectSDK.getInstance().initSDK(activity, callBack);
    }

    public void login(Activity activity) {
        TwConnectSDK.getInstance().sdkLogin(activity);
    }

    public void logout(Activity activity) {
        TwConnectSDK.getInstance().sdkLogout(activity);
    }

    public void payV2(Activity activity, TWPayParams params) {
        TwConnectSDK.getInstance().sdkPay(activity, params);
    }

    public void submitExtendData(Activity activity, TWUserExtraData data) {
        TwConnectSDK.getInstance().submitExtendData(activity, data);
    }

    public void deleteAccount(Activity activity) {
        TwConnectSDK.getInstance().deleteAccount(activity);
    }

    public void exit(Activity activity) {
        TwConnectSDK.getInstance().exit(activity);
    }

    public void onDestroy() {
        TwConnectSDK.getInstance().onDestroy();
    }

    // The SDK's screens follow the game's activity: its orientation and its other steps ask nothing
    // of the SDK, but for the answer to the permissions it asked for.

    public void setScreenOrientation(int orientation) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * A deep link that brought the game back shows the link float; one with a scanned QR code's token
     * asks to confirm that login.
     */
    public void onNewIntent(Intent intent) {
        ControlCenter.getInstance().handleDeeplink(intent);
        QrLoginDialog.showScanned(TwConnectSDK.getInstance().getActivity(), intent);
    }

    public void onPause() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onRestart() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
