package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.net.model.BaseDataV2;

/**
 * The result of a v2 action: a reply with errorCode 0 goes to onSuccess; a reply with any other code,
 * with its code and message, and a failed request go to onFail.
 */
public abstract class V2Callback<T extends BaseDataV2> extends BaseCallback<T> {

    public V2Callback(Class<T> type) {
        super(type);
    }

    public abstract void onSuccess(T bean);

    public abstract void onFail(int code, String msg);

    @Override
    public void onNext(T bean) {
        if (bean.getErrorCode() == 0) {
            onSuccess(bean);
        } else {
            onFail(bean.getErrorCode(), bean.getErrorMessage());
        }
    }

    @Override
    public void onError(int code, String msg, String data, String requestStr) {
        onFail(code, msg);
    }
}
