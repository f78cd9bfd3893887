package com.eltator.game.sdk.plugin;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.LogUtil;

/**
 * Carries what the SDK's screens end in back to the game's callbacks.
 */
public class PluginResultListener {
    private TwSDKCallBack callBack;
    private TwSDKAgreementCallBack agreementCallBack;

    public void setCallBack(TwSDKCallBack callBack) {
        this.callBack = callBack;
    }

    public void setAgreementCallBack(TwSDKAgreementCallBack agreementCallBack) {
        this.agreementCallBack = agreementCallBack;
    }

    public void onAgreementAndPermissionSuccess() {
        if (agreementCallBack != null) {
            agreementCallBack.onAccept();
        }
    }

    /**
     * A login is done (its session is in TwBaseInfo.gSessionObj): the game gets its user, then the
     * after-login screens show.
     */
    public void onLoginResult(TwUser user) {
        TWSDK.getInstance().setUser(user);
        callBack.onLoginResult(user);
        TwConnectSDK.getInstance().afterLogin();
    }

    /** The session ended at the server. */
    public void onLogout() {
        endSession();
        callBack.onLogoutResult(1);
    }

    public void onDeleteAccountSuccess() {
        endSession();
        callBack.onDeleteAccountResult(true);
    }

    /** A payment ended: 10 paid, 11 failed, 33 cancelled; the game is told the first result only. */
    public void onResult(int code, String msg) {
        LogUtil.i("pay result " + code + " " + msg);
        if (Constants.ISPAYCALLBACK) {
            return;
        }
        Constants.ISPAYCALLBACK = true;
        callBack.onPayResult(code);
    }

    /** The payment is finished: its order leaves the local table. */
    public void deleteDatabaseOrder(TWPayParams params) {
        OrderDbUtils.getDefault().deleteOrderInfo(TwBaseInfo.gContext, params.getOrderID());
    }

    /** A payment whose result the server did not confirm; its order stays in the local table. */
    public void checkOrderResult(int key, String json) {
        LogUtil.e("order " + key + " not confirmed: " + json);
    }

    public void onExit(boolean exit) {
        callBack.onExitResult(exit);
    }

    /** Reloads the session's login info, after a change such as a bound phone. */
    public void onUpdateLoginInfo() {
        AccessRepository.provide().loadLoginInfoData("1", new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean bean) {
                TwBaseInfo.gSessionObj.setInfoBean(TwBaseInfo.gContext, bean);
            }

            @Override
            public void onLoginFail(int code, String msg, String data, String requestStr) {
                LogUtil.e("login info not reloaded: " + code + " " + msg);
            }
        });
    }

    private void endSession() {
        TwBaseInfo.gSessionObj = new LoginReturn();
        TWSDK.getInstance().setUser(null);
        SDKPlugin.getInstance().getPluginListener().destroyFloatView(TwConnectSDK.getInstance().getActivity());
    }
}
