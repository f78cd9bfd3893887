package com.eltator.gamesdk.data.source.access;

import com.eltator.gamesdk.net.model.AccountFilterBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.FastRegisterBean;
import com.eltator.gamesdk.net.model.FcmBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.RegisterBean;

/**
 * The results of the account actions: a success gets the server's reply, a refusal or a failed
 * request gets its code and message.
 */
public interface Contract {

    interface GetAccessCallback {
        void onRandomAccessLoaded(FastRegisterBean bean);

        void onDataNotAvailable(int code, String msg);
    }

    /**
     * onLoginSuccess also gets a login that needs a further check (its data carries the dialog);
     * onLoginFail gets the reply's data and the request's address beside code and message.
     */
    interface LoginCallback {
        void onLoginSuccess(LoginInfoBean bean);

        void onLoginFail(int code, String msg, String data, String requestStr);
    }

    interface GetDeviceAccountCallback {
        void onDeviceAccountLoaded(AccountFilterBean bean);

        void onDataNotAvailable(int code, String msg);
    }

    interface OnAccountFilterCallback {
        void onFilterSuccess(AccountFilterBean bean);

        void onDataNotAvailable(int code, String msg);
    }

    interface RegisterCallback {
        void onRegistered(RegisterBean bean);

        void onDataNotAvailable(int code, String msg);
    }

    interface OnLoginConfirmCallback {
        void onLoginConfirmed(BaseDataV2 bean);

        void onDataNotAvailable(int code, String msg);
    }

    interface OnBindPhoneCallback {
        void onBindPhoneSuccess(BaseDataV2 bean);

        void onDataNotAvailable(int code, String msg);
    }

    interface OnCheckAccountHasPhone {
        void onCheckResult(CheckAccountHasPhoneBean bean);

        void onDataNotAvailable(int code, String msg);
    }

    interface OnFcmCallback {
        void onFcmSuccess(FcmBean bean);

        void onDataNotAvailable(int code, String msg);
    }

    interface OnCommonCallback {
        void onRequestSuccess(BaseDataV2 bean);

        void onDataNotAvailable(int code, String msg);
    }
}
