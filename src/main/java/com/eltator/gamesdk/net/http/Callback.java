package com.eltator.gamesdk.net.http;

/**
 * The result of an action API request (do=...). The one rule: a reply with ret 1 goes to onNext as T,
 * and what T carries beyond that (a code such as MobileVerCode's) is the caller's to read; a reply with
 * any other ret, a failed request or an unreadable reply goes to onErrorData, which by default hands
 * code and message to onError.
 */
public abstract class Callback<T> {
    final Class<T> type;

    public Callback(Class<T> type) {
        this.type = type;
    }

    public abstract void onNext(T t);

    public abstract void onError(int code, String msg);

    /** data and tips are what the reply holds beside the failure, the request's address for no reply. */
    public void onErrorData(int code, String msg, String data, String tips) {
        onError(code, msg);
    }
}
