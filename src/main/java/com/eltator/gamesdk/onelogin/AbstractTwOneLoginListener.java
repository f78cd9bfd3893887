package com.eltator.gamesdk.onelogin;

/**
 * Callbacks of the one-key login: the number pre-fetch, the carrier's auth page and its buttons,
 * and the login token. Each does nothing unless overridden.
 */
public abstract class AbstractTwOneLoginListener {

    public void onPreGetTokenSuccess(String number, boolean openAuth) {
    }

    public void onPreGetTokenFail(int code, String message) {
    }

    public void onAuthActivityCreate() {
    }

    public void onRequestTokenSuccess(String accessToken, String token, String opToken) {
    }

    public void onRequestTokenFail(int code, String message) {
    }

    /**
     * A button of the auth page other than login: 1 account login, 2 register, 3 phone login,
     * 4 back, 5 close.
     */
    public void onOperationEvent(int eventCode) {
    }
}
