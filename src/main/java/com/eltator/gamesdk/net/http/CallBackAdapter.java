package com.eltator.gamesdk.net.http;

/**
 * A Callback whose failures need no handling of their own.
 */
public abstract class CallBackAdapter<T> extends Callback<T> {

    public CallBackAdapter(Class<T> type) {
        super(type);
    }

    @Override
    public void onError(int code, String msg) {
    }
}
