package com.eltator.gamesdk.net.http;

/**
 * The result of a v2 request: every reply that reads as T goes to onNext, whose errorCode the caller
 * reads; a failed request or an unreadable reply goes to onError with the reply's body (data) and the
 * request's address (requestStr).
 */
public abstract class BaseCallback<T> {
    final Class<T> type;

    public BaseCallback(Class<T> type) {
        this.type = type;
    }

    public abstract void onNext(T t);

    public abstract void onError(int code, String msg, String data, String requestStr);
}
