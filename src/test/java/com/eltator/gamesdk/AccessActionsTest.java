/*
 * Drives AccessRepository's account actions against the test server and checks each answer. Every
 * callback writes the one shared result field and next waits for it, so each action must be
 * followed by next before the following one starts. The expected texts are the server's own
 * messages, which the failure callbacks pass on unchanged.
 */
package com.eltator.gamesdk;

import static org.junit.Assert.assertEquals;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.RegisterBean;
import com.eltator.gamesdk.status.TwBaseInfo;

import org.junit.Test;

import sdkserver.Accounts;

/** The account actions as the screens call them: each answers right and wrong input as the server decides. */
public class AccessActionsTest extends SdkTestCase {
    /**
     * The last answer, or null when none has come yet. Success callbacks write a marker and
     * failures write the server's message.
     */
    private String result;

    private final Contract.OnCommonCallback common = new Contract.OnCommonCallback() {
        public void onRequestSuccess(BaseDataV2 bean) { result = "ok"; }
        public void onDataNotAvailable(int code, String msg) { result = msg; }
    };

    private final Contract.LoginCallback login = new Contract.LoginCallback() {
        public void onLoginSuccess(LoginInfoBean bean) { result = "login " + bean.getData().getUname(); }
        public void onLoginFail(int code, String msg, String data, String requestStr) { result = msg; }
    };

    private String next() {
        // Waits until a callback fills result, then clears it, so the following call waits for a
        // fresh answer instead of reading the old one.
        await(() -> result != null);
        String answer = result;
        result = null;
        return answer;
    }

    @Test
    public void registerRefusesATakenNameAndLoginTakesOnlyThePassword() {
        initSdk();
        Contract.RegisterCallback register = new Contract.RegisterCallback() {
            public void onRegistered(RegisterBean bean) { result = "registered " + bean.getData().getUname(); }
            public void onDataNotAvailable(int code, String msg) { result = msg; }
        };
        // The same name is used twice: the first registers and the second is refused. Then only
        // the registered password logs in.
        AccessRepository.provide().register("hero01", "pass123", register);
        assertEquals("registered hero01", next());
        AccessRepository.provide().register("hero01", "other12", register);
        assertEquals("账号已存在", next());
        AccessRepository.provide().loginByAccount("hero01", "wrong12", login);
        assertEquals("密码错误", next());
        AccessRepository.provide().loginByAccount("hero01", "pass123", login);
        assertEquals("login hero01", next());
    }

    @Test
    public void onlyTheCodeSentVerifiesAndResetsThePassword() {
        initSdk();
        Accounts.add("hero01", "pass123", "13800000001");
        AccessRepository.provide().resetSendCode("13800000001", common);
        assertEquals("ok", next());
        String code = Accounts.codeSentTo("13800000001");
        // Picks a code that is sure to be wrong: 111111 when the real one is 000000, otherwise
        // 000000.
        AccessRepository.provide().resetVerifyCode("13800000001", code.equals("000000") ? "111111" : "000000", common);
        assertEquals("验证码错误", next());
        AccessRepository.provide().resetVerifyCode("13800000001", code, common);
        assertEquals("ok", next());
        // resetPassword takes the verified code, not the phone. After it, the old password fails
        // and the new one works.
        AccessRepository.provide().resetPassword(code, "newpass1", common);
        assertEquals("ok", next());
        AccessRepository.provide().loginByAccount("hero01", "pass123", login);
        assertEquals("密码错误", next());
        AccessRepository.provide().loginByAccount("hero01", "newpass1", login);
        assertEquals("login hero01", next());
    }

    @Test
    public void aPhoneCodeLogsInItsAccountWhichTheSessionCanDelete() {
        initSdk();
        Accounts.add("hero01", "pass123", "13900000002");
        // Sends a code to the phone stored for the account, and loginByPhone accepts only that
        // exact code.
        AccessRepository.provide().loginErrorSendVerifyCode("hero01", common);
        assertEquals("ok", next());
        String code = Accounts.codeSentTo("13900000002");
        AccessRepository.provide().loginByPhone("13900000002", code.equals("000000") ? "111111" : "000000", login);
        assertEquals("验证码错误", next());
        AccessRepository.provide().loginByPhone("13900000002", code, login);
        assertEquals("login hero01", next());

        login("hero01", "pass123");
        // deleteAccount gets the uid and session id the global session holds right after the login
        // above.
        AccessRepository.provide().deleteAccount(TwBaseInfo.gSessionObj.getUid(), TwBaseInfo.gSessionObj.getSessionid(), common);
        assertEquals("ok", next());
        // Once the account is deleted, the server no longer knows the name.
        AccessRepository.provide().loginByAccount("hero01", "pass123", login);
        assertEquals("账号不存在", next());
    }
}
