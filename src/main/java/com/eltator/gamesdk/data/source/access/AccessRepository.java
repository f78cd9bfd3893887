/*
 * Gives callers one shared entry point for account, login, password, phone and deletion
 * operations, and hands each call to an AccessService created once in the private constructor.
 * Each AccessDataSource method passes its arguments and callback straight through, so results
 * reach the caller only through that callback. The class also keeps a list of observers that hear
 * about access changes, but only when someone calls notifyAccessObserver. Instances come from
 * provide(), which goes through the static singleton holder.
 */
package com.eltator.gamesdk.data.source.access;

import com.eltator.gamesdk.internal.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccessRepository implements AccessDataSource {
    /**
     * The anonymous subclass's of() is the only place that calls the private constructor;
     * provide() gets its instance through singleton.create().
     */
    public static final Singleton<AccessRepository> singleton = new Singleton<AccessRepository>() {
        @Override
        public AccessRepository of() {
            return new AccessRepository();
        }
    };

    public static AccessRepository provide() {
        return singleton.create();
    }

    /**
     * Every data method below delegates to this object, which the constructor assigns once;
     * swapping the backing source means changing the constructor.
     */
    public final AccessDataSource remoteDataSource;

    /**
     * A plain ArrayList with no locking, so an observer must not add or remove observers inside
     * onAccessChanged, because the for-each loop in notifyAccessObserver would then throw
     * ConcurrentModificationException.
     */
    public final List<AccessRepositoryObserver> observers = new ArrayList<>();

    private AccessRepository() {
        remoteDataSource = new AccessService();
    }

    /**
     * contains compares with equals, so registering the same observer twice still gives it only
     * one onAccessChanged call per notification.
     */
    public void addAccessObserver(AccessRepositoryObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * Removing an observer that was never added does nothing; ArrayList.remove drops only the
     * first equal entry.
     */
    public void removeAccessObserver(AccessRepositoryObserver observer) {
        observers.remove(observer);
    }

    /**
     * Observers are called in the order they were registered, and nothing in this class calls this
     * method, so code that changes access state has to call it itself.
     */
    public void notifyAccessObserver() {
        for (AccessRepositoryObserver observer : observers) {
            observer.onAccessChanged();
        }
    }

    /**
     * Like every override below, this method neither checks nor changes its arguments, so null or
     * empty values reach AccessService unchanged.
     */
    @Override
    public void loadRandomAccount(Contract.GetAccessCallback callback) {
        remoteDataSource.loadRandomAccount(callback);
    }

    /**
     * This overload also passes the caller's device-information map along with the credentials;
     * the overload below sends credentials only.
     */
    @Override
    public void loginByAccount(String mAccount, String mPassword, HashMap<String, String> deviceInfo, Contract.LoginCallback callback) {
        remoteDataSource.loginByAccount(mAccount, mPassword, deviceInfo, callback);
    }

    @Override
    public void loginByAccount(String mAccount, String mPassword, Contract.LoginCallback callback) {
        remoteDataSource.loginByAccount(mAccount, mPassword, callback);
    }

    @Override
    public void loadDeviceAccount(Contract.GetDeviceAccountCallback callback) {
        remoteDataSource.loadDeviceAccount(callback);
    }

    @Override
    public void weChatLogin(String openId, String openToken, Contract.LoginCallback callback) {
        remoteDataSource.weChatLogin(openId, openToken, callback);
    }

    @Override
    public void filterAccountList(String text, Contract.OnAccountFilterCallback callback) {
        remoteDataSource.filterAccountList(text, callback);
    }

    @Override
    public void modifyPassword(String account, String oldPwd, String newPwd, Contract.OnCommonCallback callback) {
        remoteDataSource.modifyPassword(account, oldPwd, newPwd, callback);
    }

    @Override
    public void loginByPhone(String phone, String code, Contract.LoginCallback callback) {
        remoteDataSource.loginByPhone(phone, code, callback);
    }

    @Override
    public void register(String mAccount, String mPassword, Contract.RegisterCallback callback) {
        remoteDataSource.register(mAccount, mPassword, callback);
    }

    @Override
    public void resetSendCode(String phone, Contract.OnCommonCallback callback) {
        remoteDataSource.resetSendCode(phone, callback);
    }

    @Override
    public void resetVerifyCode(String phone, String code, Contract.OnCommonCallback callback) {
        remoteDataSource.resetVerifyCode(phone, code, callback);
    }

    @Override
    public void resetPassword(String token, String password, Contract.OnCommonCallback callback) {
        remoteDataSource.resetPassword(token, password, callback);
    }

    @Override
    public void sdkLogout(String account, Contract.OnCommonCallback callback) {
        remoteDataSource.sdkLogout(account, callback);
    }

    @Override
    public void loginByOnceLogin(String token, String phone, String opToken, Contract.LoginCallback callback) {
        remoteDataSource.loginByOnceLogin(token, phone, opToken, callback);
    }

    @Override
    public void loginConfirm(String account, String token, Contract.OnLoginConfirmCallback callback) {
        remoteDataSource.loginConfirm(account, token, callback);
    }

    @Override
    public void loginChannelConfirm(String token, String type, String account, Contract.OnLoginConfirmCallback callback) {
        remoteDataSource.loginChannelConfirm(token, type, account, callback);
    }

    @Override
    public void loginErrorSendVerifyCode(String account, Contract.OnCommonCallback callback) {
        remoteDataSource.loginErrorSendVerifyCode(account, callback);
    }

    @Override
    public void loadLoginInfoData(String refreshTokenFlag, Contract.LoginCallback listener) {
        remoteDataSource.loadLoginInfoData(refreshTokenFlag, listener);
    }

    /**
     * One deleteAccount overload identifies the user by uid and session id; the other sends
     * account, password, verification code and reason.
     */
    @Override
    public void deleteAccount(String uid, String sessionId, Contract.OnCommonCallback callback) {
        remoteDataSource.deleteAccount(uid, sessionId, callback);
    }

    @Override
    public void deleteAccount(String account, String password, String code, String reason, Contract.OnCommonCallback callback) {
        remoteDataSource.deleteAccount(account, password, code, reason, callback);
    }

    /**
     * 绑定手机号
     */
    @Override
    public void bingPhone(String phone, String code, Contract.OnBindPhoneCallback callback) {
        remoteDataSource.bingPhone(phone, code, callback);
    }

    @Override
    public void checkAccountHasPhone(String account, Contract.OnCheckAccountHasPhone callback) {
        remoteDataSource.checkAccountHasPhone(account, callback);
    }

    @Override
    public void accountUpgrade(String phone, String password, String code, String accountId, Contract.OnCommonCallback callback) {
        remoteDataSource.accountUpgrade(phone, password, code, accountId, callback);
    }

    @Override
    public void accountFcm(String account, String fcmToken, Contract.OnFcmCallback callback) {
        remoteDataSource.accountFcm(account, fcmToken, callback);
    }

    /**
     * onAccessChanged carries no data, so a listener must read whatever state it needs itself
     * after being told.
     */
    public interface AccessRepositoryObserver {
        void onAccessChanged();
    }
}
