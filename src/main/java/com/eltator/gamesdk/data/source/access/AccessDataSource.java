package com.eltator.gamesdk.data.source.access;

import java.util.HashMap;

/**
 * The account actions at the SDK server.
 */
public interface AccessDataSource {

    void loadRandomAccount(Contract.GetAccessCallback callback);

    /** deviceInfo: further fields of a checked login (last_id_card, or phone_code with its sessionid). */
    void loginByAccount(String account, String password, HashMap<String, String> deviceInfo, Contract.LoginCallback callback);

    void loginByAccount(String account, String password, Contract.LoginCallback callback);

    void loadDeviceAccount(Contract.GetDeviceAccountCallback callback);

    void weChatLogin(String openId, String openToken, Contract.LoginCallback callback);

    /** text: a JSON array of {"uname": ...}. */
    void filterAccountList(String text, Contract.OnAccountFilterCallback callback);

    void modifyPassword(String account, String oldPwd, String newPwd, Contract.OnCommonCallback callback);

    void loginByPhone(String phone, String code, Contract.LoginCallback callback);

    void register(String account, String password, Contract.RegisterCallback callback);

    void resetSendCode(String phone, Contract.OnCommonCallback callback);

    void resetVerifyCode(String phone, String code, Contract.OnCommonCallback callback);

    /** token: the verified code. */
    void resetPassword(String token, String password, Contract.OnCommonCallback callback);

    void sdkLogout(String account, Contract.OnCommonCallback callback);

    /** The one-key login: the carrier's token, the phone it stands for and the operator's token. */
    void loginByOnceLogin(String token, String phone, String opToken, Contract.LoginCallback callback);

    void loginConfirm(String account, String token, Contract.OnLoginConfirmCallback callback);

    void loginChannelConfirm(String token, String type, String account, Contract.OnLoginConfirmCallback callback);

    void loginErrorSendVerifyCode(String account, Contract.OnCommonCallback callback);

    /** Reloads the logged-in session's login info. */
    void loadLoginInfoData(String refreshTokenFlag, Contract.LoginCallback listener);

    /** Deletes the account of the logged-in session uid / sessionid. */
    void deleteAccount(String uid, String sessionId, Contract.OnCommonCallback callback);

    void deleteAccount(String account, String password, String code, String reason, Contract.OnCommonCallback callback);

    void bingPhone(String phone, String code, Contract.OnBindPhoneCallback callback);

    void checkAccountHasPhone(String account, Contract.OnCheckAccountHasPhone callback);

    /** Gives the account accountId the phone, with a new password. */
    void accountUpgrade(String phone, String password, String code, String accountId, Contract.OnCommonCallback callback);

    void accountFcm(String account, String fcmToken, Contract.OnFcmCallback callback);
}
