package com.eltator.game.sdk;

import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.TwUser;

/**
 * The game's side of the SDK: each result of TwAPI's calls.
 */
public interface TwSDKCallBack {

    /** 1 when the SDK is ready. */
    void onInitResult(int resultCode);

    void onLoginResult(TwUser user);

    void onLogoutResult(int resultCode);

    void onDeleteAccountResult(boolean isSuccess);

    /** 10 paid, 11 failed, 33 cancelled. */
    void onPayResult(int resultCode);

    void onExitResult(boolean isExit);

    void onExtension(ExtensionBean extensionBean);
}
