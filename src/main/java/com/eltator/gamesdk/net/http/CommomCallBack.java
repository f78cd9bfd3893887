package com.eltator.gamesdk.net.http;

/**
 * The raw result of a request: onSucceed gets the reply's body and message as they came.
 */
public abstract class CommomCallBack {

    public abstract void onFailure(int code, String msg);

    public abstract void onSucceed(String body, String msg, TwHttpRequest request);
}
