package com.eltator.game.sdk;

/**
 * Told once the player accepted the agreement and the permissions were asked.
 */
public interface TwSDKAgreementCallBack {

    void onAccept();
}
