package com.eltator.gamesdk.data.source.access;

import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AccountFilterBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.FastRegisterBean;
import com.eltator.gamesdk.net.model.FcmBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.RegisterBean;
import com.eltator.gamesdk.net.service.BaseService;

import java.util.HashMap;
import java.util.Map;

/**
 * Each account action as one v2 request. A reply with errorCode 0 is a success; any other code, and
 * a failed request, reach the callback's failure with code and message.
 */
class AccessService implements AccessDataSource {

    /** The login that needs a further check: its reply carries the dialog to show. */
    static final int LOGIN_NEEDS_CHECK = 30050020;

    private abstract static class Result<T extends BaseDataV2> {
        abstract void success(T bean);

        abstract void fail(int code, String msg);

        void fail(int code, String msg, String data, String requestStr) {
            fail(code, msg);
        }

        boolean isSuccess(T bean) {
            return bean.getErrorCode() == 0;
        }
    }

    private static <T extends BaseDataV2> void post(String action, Map<String, String> extra, Class<T> type,
                                                    final Result<T> result, String... params) {
        TwHttpUtils.Builder builder = TwHttpUtils.getInstance().postV2().url(BaseService.V2_URL + action);
        for (int i = 0; i < params.length; i += 2) {
            builder.addParams(params[i], params[i + 1]);
        }
        if (extra != null) {
            for (Map.Entry<String, String> field : extra.entrySet()) {
                builder.addParams(field.getKey(), field.getValue());
            }
        }
        builder.build().execute(new BaseCallback<T>(type) {
            @Override
            public void onNext(T bean) {
                if (result.isSuccess(bean)) {
                    result.success(bean);
                } else {
                    result.fail(bean.getErrorCode(), bean.getErrorMessage(), null, action);
                }
            }

            @Override
            public void onError(int code, String msg, String data, String requestStr) {
                result.fail(code, msg, data, requestStr);
            }
        });
    }

    private static Result<LoginInfoBean> login(final Contract.LoginCallback callback) {
        return new Result<LoginInfoBean>() {
            @Override
            void success(LoginInfoBean bean) {
                callback.onLoginSuccess(bean);
            }

            @Override
            void fail(int code, String msg) {
                fail(code, msg, null, null);
            }

            @Override
            void fail(int code, String msg, String data, String requestStr) {
                callback.onLoginFail(code, msg, data, requestStr);
            }

            @Override
            boolean isSuccess(LoginInfoBean bean) {
                return super.isSuccess(bean) || bean.getErrorCode() == LOGIN_NEEDS_CHECK && bean.getData() != null;
            }
        };
    }

    private static Result<BaseDataV2> common(final Contract.OnCommonCallback callback) {
        return new Result<BaseDataV2>() {
            @Override
            void success(BaseDataV2 bean) {
                callback.onRequestSuccess(bean);
            }

            @Override
            void fail(int code, String msg) {
                callback.onDataNotAvailable(code, msg);
            }
        };
    }

    @Override
    public void loadRandomAccount(final Contract.GetAccessCallback callback) {
        post("random_account", null, FastRegisterBean.class, new Result<FastRegisterBean>() {
            @Override
            void success(FastRegisterBean bean) {
                callback.onRandomAccessLoaded(bean);
            }

            @Override
            void fail(int code, String msg) {
                callback.onDataNotAvailable(code, msg);
            }
        });
    }

    @Override
    public void loginByAccount(String account, String password, HashMap<String, String> deviceInfo, Contract.LoginCallback callback) {
        post("login", deviceInfo, LoginInfoBean.class, login(callback), "uname", account, "pwd", password);
    }

    @Override
    public void loginByAccount(String account, String password, Contract.LoginCallback callback) {
        loginByAccount(account, password, null, callback);
    }

    @Override
    public void loadDeviceAccount(final Contract.GetDeviceAccountCallback callback) {
        post("device_account", null, AccountFilterBean.class, new Result<AccountFilterBean>() {
            @Override
            void success(AccountFilterBean bean) {
                callback.onDeviceAccountLoaded(bean);
            }

            @Override
            void fail(int code, String msg) {
                callback.onDataNotAvailable(code, msg);
            }
        });
    }

    @Override
    public void weChatLogin(String openId, String openToken, Contract.LoginCallback callback) {
        post("wechat_login", null, LoginInfoBean.class, login(callback), "openid", openId, "token", openToken);
    }

    @Override
    public void filterAccountList(String text, final Contract.OnAccountFilterCallback callback) {
        post("account_filter", null, AccountFilterBean.class, new Result<AccountFilterBean>() {
            @Override
            void success(AccountFilterBean bean) {
                callback.onFilterSuccess(bean);
            }

            @Override
            void fail(int code, String msg) {
                callback.onDataNotAvailable(code, msg);
            }
        }, "accounts", text);
    }

    @Override
    public void modifyPassword(String account, String oldPwd, String newPwd, Contract.OnCommonCallback callback) {
        post("modify_password", null, BaseDataV2.class, common(callback), "uname", account, "pwd", oldPwd, "newpwd", newPwd);
    }

    @Override
    public void loginByPhone(String phone, String code, Contract.LoginCallback callback) {
        post("phone_login", null, LoginInfoBean.class, login(callback), "phone", phone, "code", code);
    }

    @Override
    public void register(String account, String password, final Contract.RegisterCallback callback) {
        post("register", null, RegisterBean.class, new Result<RegisterBean>() {
            @Override
            void success(RegisterBean bean) {
                callback.onRegistered(bean);
            }

            @Override
            void fail(int code, String msg) {
                callback.onDataNotAvailable(code, msg);
            }
        }, "uname", account, "pwd", password);
    }

    @Override
    public void resetSendCode(String phone, Contract.OnCommonCallback callback) {
        post("reset_send_code", null, BaseDataV2.class, common(callback), "phone", phone);
    }

    @Override
    public void resetVerifyCode(String phone, String code, Contract.OnCommonCallback callback) {
        post("reset_verify_code", null, BaseDataV2.class, common(callback), "phone", phone, "code", code);
    }

    @Override
    public void resetPassword(String token, String password, Contract.OnCommonCallback callback) {
        post("reset_password", null, BaseDataV2.class, common(callback), "token", token, "pwd", password);
    }

    @Override
    public void sdkLogout(String account, Contract.OnCommonCallback callback) {
        post("logout", null, BaseDataV2.class, common(callback), "uname", account);
    }

    @Override
    public void loginByOnceLogin(String token, String phone, String opToken, Contract.LoginCallback callback) {
        post("once_login", null, LoginInfoBean.class, login(callback), "token", token, "phone", phone, "op_token", opToken);
    }

    private static Result<BaseDataV2> confirm(final Contract.OnLoginConfirmCallback callback) {
        return new Result<BaseDataV2>() {
            @Override
            void success(BaseDataV2 bean) {
                callback.onLoginConfirmed(bean);
            }

            @Override
            void fail(int code, String msg) {
                callback.onDataNotAvailable(code, msg);
            }
        };
    }

    @Override
    public void loginConfirm(String account, String token, Contract.OnLoginConfirmCallback callback) {
        post("login_confirm", null, BaseDataV2.class, confirm(callback), "uname", account, "token", token);
    }

    @Override
    public void loginChannelConfirm(String token, String type, String account, Contract.OnLoginConfirmCallback callback) {
        post("login_confirm", null, BaseDataV2.class, confirm(callback), "uname", account, "token", token, "type", type);
    }

    @Override
    public void loginErrorSendVerifyCode(String account, Contract.OnCommonCallback callback) {
        post("login_error_send_code", null, BaseDataV2.class, common(callback), "uname", account);
    }

    @Override
    public void loadLoginInfoData(String refreshTokenFlag, Contract.LoginCallback listener) {
        post("login_info", null, LoginInfoBean.class, login(listener), "refresh", refreshTokenFlag);
    }

    @Override
    public void deleteAccount(String uid, String sessionId, Contract.OnCommonCallback callback) {
        post("delete_account", null, BaseDataV2.class, common(callback), "uid", uid, "sessionid", sessionId);
    }

    @Override
    public void deleteAccount(String account, String password, String code, String reason, Contract.OnCommonCallback callback) {
        post("delete_account", null, BaseDataV2.class, common(callback), "uname", account, "pwd", password, "code", code, "reason", reason);
    }

    @Override
    public void bingPhone(String phone, String code, final Contract.OnBindPhoneCallback callback) {
        post("bind_phone", null, BaseDataV2.class, new Result<BaseDataV2>() {
            @Override
            void success(BaseDataV2 bean) {
                callback.onBindPhoneSuccess(bean);
            }

            @Override
            void fail(int code, String msg) {
                callback.onDataNotAvailable(code, msg);
            }
        }, "phone", phone, "code", code);
    }

    @Override
    public void checkAccountHasPhone(String account, final Contract.OnCheckAccountHasPhone callback) {
        post("check_account_phone", null, CheckAccountHasPhoneBean.class, new Result<CheckAccountHasPhoneBean>() {
            @Override
            void success(CheckAccountHasPhoneBean bean) {
                callback.onCheckResult(bean);
            }

            @Override
            void fail(int code, String msg) {
                callback.onDataNotAvailable(code, msg);
            }
        }, "uname", account);
    }

    @Override
    public void accountUpgrade(String phone, String password, String code, String accountId, Contract.OnCommonCallback callback) {
        post("account_upgrade", null, BaseDataV2.class, common(callback), "phone", phone, "pwd", password, "code", code, "uid", accountId);
    }

    @Override
    public void accountFcm(String account, String fcmToken, final Contract.OnFcmCallback callback) {
        post("account_fcm", null, FcmBean.class, new Result<FcmBean>() {
            @Override
            void success(FcmBean bean) {
                callback.onFcmSuccess(bean);
            }

            @Override
            void fail(int code, String msg) {
                callback.onDataNotAvailable(code, msg);
            }
        }, "uname", account, "token", fcmToken);
    }
}
