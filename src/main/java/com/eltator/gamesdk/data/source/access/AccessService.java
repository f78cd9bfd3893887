/*
 * Turns each account action into one POST to a v2 action of the SDK server and adapts the reply to
 * the matching Contract callback. Plain actions go through post with an anonymous V2Callback or
 * the shared common and confirm adapters. Login actions go through login, which also lets a reply
 * asking for a further check reach onLoginSuccess. Parameters travel as key/value pairs, and the
 * class keeps no fields between calls.
 */
package com.eltator.gamesdk.data.source.access;

import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.http.V2Callback;
import com.eltator.gamesdk.net.model.AccountFilterBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.FastRegisterBean;
import com.eltator.gamesdk.net.model.FcmBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.RegisterBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Each account action as one v2 request. A reply with errorCode 0 is a success; any other code, and
 * a failed request, reach the callback's failure with code and message.
 */
class AccessService implements AccessDataSource {

    /** The login that needs a further check: its reply carries the dialog to show. */
    static final int LOGIN_NEEDS_CHECK = 30050020;

    /**
     * Sends one action; params alternate key and value, so "phone", phone, "code", code sends two
     * parameters. The callback receives the reply parsed as its bean class.
     */
    private static void post(String action, V2Callback<?> callback, String... params) {
        TwHttpUtils.getInstance().postV2(action).addParams(params).build().execute(callback);
    }

    /**
     * A login action: a reply that needs a further check and carries its dialog is a success too; a
     * failure carries the reply's data and the request, the action itself for a refused reply.
     */
    private static void login(final String action, Map<String, String> extra, final Contract.LoginCallback callback, String... params) {
        // extra is added after the fixed pairs; every caller passes null except loginByAccount's
        // four-argument form, so only that login can send fields such as last_id_card.
        TwHttpUtils.getInstance().postV2(action).addParams(params).addParams(extra)
                .build().execute(new V2Callback<LoginInfoBean>(LoginInfoBean.class) {
                    @Override
                    public void onNext(LoginInfoBean bean) {
                        // onNext sees the parsed reply first: a LOGIN_NEEDS_CHECK reply with data
                        // skips the base errorCode check and goes straight to onSuccess, so the
                        // caller can show the dialog in its data. The same code without data, like
                        // any other non-zero code, stays on the base path to a failure.
                        if (bean.getErrorCode() == LOGIN_NEEDS_CHECK && bean.getData() != null) {
                            onSuccess(bean);
                        } else {
                            super.onNext(bean);
                        }
                    }

                    @Override
                    public void onSuccess(LoginInfoBean bean) {
                        callback.onLoginSuccess(bean);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // A refused reply reaches onFail with no reply data, so requestStr is the
                        // action name, for example "phone_login".
                        callback.onLoginFail(code, msg, null, action);
                    }

                    @Override
                    public void onError(int code, String msg, String data, String requestStr) {
                        // onError passes on the reply's data and the request string that the base
                        // callback supplies, so the caller sees both beside code and message.
                        callback.onLoginFail(code, msg, data, requestStr);
                    }
                });
    }

    /**
     * One adapter for every action whose caller only needs success or failure: a BaseDataV2 reply
     * goes to onRequestSuccess, a refusal or failed request to onDataNotAvailable. A new instance
     * is made for each request.
     */
    private static V2Callback<BaseDataV2> common(final Contract.OnCommonCallback callback) {
        return new V2Callback<BaseDataV2>(BaseDataV2.class) {
            @Override
            public void onSuccess(BaseDataV2 bean) {
                callback.onRequestSuccess(bean);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onDataNotAvailable(code, msg);
            }
        };
    }

    @Override
    public void loadRandomAccount(final Contract.GetAccessCallback callback) {
        // random_account takes no parameters; the reply is passed on whole as a FastRegisterBean.
        post("random_account", new V2Callback<FastRegisterBean>(FastRegisterBean.class) {
            @Override
            public void onSuccess(FastRegisterBean bean) {
                callback.onRandomAccessLoaded(bean);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onDataNotAvailable(code, msg);
            }
        });
    }

    @Override
    public void loginByAccount(String account, String password, HashMap<String, String> deviceInfo, Contract.LoginCallback callback) {
        // Account login sends uname and pwd, plus deviceInfo's pairs when it is not null; a reply
        // needing a check reaches onLoginSuccess.
        login("login", deviceInfo, callback, "uname", account, "pwd", password);
    }

    @Override
    public void loginByAccount(String account, String password, Contract.LoginCallback callback) {
        // Delegates with no extra map, so only uname and pwd are sent.
        loginByAccount(account, password, null, callback);
    }

    @Override
    public void loadDeviceAccount(final Contract.GetDeviceAccountCallback callback) {
        // device_account takes no parameters of its own.
        post("device_account", new V2Callback<AccountFilterBean>(AccountFilterBean.class) {
            @Override
            public void onSuccess(AccountFilterBean bean) {
                callback.onDeviceAccountLoaded(bean);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onDataNotAvailable(code, msg);
            }
        });
    }

    @Override
    public void weChatLogin(String openId, String openToken, Contract.LoginCallback callback) {
        login("wechat_login", null, callback, "openid", openId, "token", openToken);
    }

    @Override
    public void filterAccountList(String text, final Contract.OnAccountFilterCallback callback) {
        // The whole JSON text goes as the single "accounts" parameter; the reply comes back as an
        // AccountFilterBean.
        post("account_filter", new V2Callback<AccountFilterBean>(AccountFilterBean.class) {
            @Override
            public void onSuccess(AccountFilterBean bean) {
                callback.onFilterSuccess(bean);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onDataNotAvailable(code, msg);
            }
        }, "accounts", text);
    }

    @Override
    public void modifyPassword(String account, String oldPwd, String newPwd, Contract.OnCommonCallback callback) {
        // uname, pwd and newpwd go together in one request.
        post("modify_password", common(callback), "uname", account, "pwd", oldPwd, "newpwd", newPwd);
    }

    @Override
    public void loginByPhone(String phone, String code, Contract.LoginCallback callback) {
        // Phone login goes through login, so it shares the check handling and failure details of
        // the other logins.
        login("phone_login", null, callback, "phone", phone, "code", code);
    }

    @Override
    public void register(String account, String password, final Contract.RegisterCallback callback) {
        // Registration does not go through login: its reply goes to onRegistered as a
        // RegisterBean, with no check handling.
        post("register", new V2Callback<RegisterBean>(RegisterBean.class) {
            @Override
            public void onSuccess(RegisterBean bean) {
                callback.onRegistered(bean);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onDataNotAvailable(code, msg);
            }
        }, "uname", account, "pwd", password);
    }

    @Override
    public void resetSendCode(String phone, Contract.OnCommonCallback callback) {
        // The three reset actions each report only success or failure, through common.
        post("reset_send_code", common(callback), "phone", phone);
    }

    @Override
    public void resetVerifyCode(String phone, String code, Contract.OnCommonCallback callback) {
        post("reset_verify_code", common(callback), "phone", phone, "code", code);
    }

    @Override
    public void resetPassword(String token, String password, Contract.OnCommonCallback callback) {
        post("reset_password", common(callback), "token", token, "pwd", password);
    }

    @Override
    public void sdkLogout(String account, Contract.OnCommonCallback callback) {
        post("logout", common(callback), "uname", account);
    }

    @Override
    public void loginByOnceLogin(String token, String phone, String opToken, Contract.LoginCallback callback) {
        // Sent as token, phone and op_token through login, so a reply needing a check also reaches
        // onLoginSuccess.
        login("once_login", null, callback, "token", token, "phone", phone, "op_token", opToken);
    }

    /**
     * The same mapping as common, with success going to onLoginConfirmed.
     */
    private static V2Callback<BaseDataV2> confirm(final Contract.OnLoginConfirmCallback callback) {
        return new V2Callback<BaseDataV2>(BaseDataV2.class) {
            @Override
            public void onSuccess(BaseDataV2 bean) {
                callback.onLoginConfirmed(bean);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onDataNotAvailable(code, msg);
            }
        };
    }

    @Override
    public void loginConfirm(String account, String token, Contract.OnLoginConfirmCallback callback) {
        // loginConfirm and loginChannelConfirm share the login_confirm action; this one sends no
        // type.
        post("login_confirm", confirm(callback), "uname", account, "token", token);
    }

    @Override
    public void loginChannelConfirm(String token, String type, String account, Contract.OnLoginConfirmCallback callback) {
        // The channel form adds the type pair after uname and token.
        post("login_confirm", confirm(callback), "uname", account, "token", token, "type", type);
    }

    @Override
    public void loginErrorSendVerifyCode(String account, Contract.OnCommonCallback callback) {
        post("login_error_send_code", common(callback), "uname", account);
    }

    @Override
    public void loadLoginInfoData(String refreshTokenFlag, Contract.LoginCallback listener) {
        // Goes through login, so refreshed login info reaches onLoginSuccess like a new login; the
        // flag is sent unchanged as "refresh".
        login("login_info", null, listener, "refresh", refreshTokenFlag);
    }

    @Override
    public void deleteAccount(String uid, String sessionId, Contract.OnCommonCallback callback) {
        // Both deleteAccount forms use delete_account; this one names the session by uid and
        // sessionid.
        post("delete_account", common(callback), "uid", uid, "sessionid", sessionId);
    }

    @Override
    public void deleteAccount(String account, String password, String code, String reason, Contract.OnCommonCallback callback) {
        // This form names the account by uname and pwd, with a code and a reason, instead of by a
        // session.
        post("delete_account", common(callback), "uname", account, "pwd", password, "code", code, "reason", reason);
    }

    @Override
    public void bingPhone(String phone, String code, final Contract.OnBindPhoneCallback callback) {
        // bind_phone sends only phone and code; no account is among its parameters.
        post("bind_phone", new V2Callback<BaseDataV2>(BaseDataV2.class) {
            @Override
            public void onSuccess(BaseDataV2 bean) {
                callback.onBindPhoneSuccess(bean);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onDataNotAvailable(code, msg);
            }
        }, "phone", phone, "code", code);
    }

    @Override
    public void checkAccountHasPhone(String account, final Contract.OnCheckAccountHasPhone callback) {
        // The reply's CheckAccountHasPhoneBean is passed on whole; failures give only code and
        // message.
        post("check_account_phone", new V2Callback<CheckAccountHasPhoneBean>(CheckAccountHasPhoneBean.class) {
            @Override
            public void onSuccess(CheckAccountHasPhoneBean bean) {
                callback.onCheckResult(bean);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onDataNotAvailable(code, msg);
            }
        }, "uname", account);
    }

    @Override
    public void accountUpgrade(String phone, String password, String code, String accountId, Contract.OnCommonCallback callback) {
        // accountId is sent under "uid" beside the phone, the new password and the code.
        post("account_upgrade", common(callback), "phone", phone, "pwd", password, "code", code, "uid", accountId);
    }

    @Override
    public void accountFcm(String account, String fcmToken, final Contract.OnFcmCallback callback) {
        // fcmToken is sent under "token", with the account as uname.
        post("account_fcm", new V2Callback<FcmBean>(FcmBean.class) {
            @Override
            public void onSuccess(FcmBean bean) {
                callback.onFcmSuccess(bean);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onDataNotAvailable(code, msg);
            }
        }, "uname", account, "token", fcmToken);
    }
}
