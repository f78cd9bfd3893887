/*
 * Checks which method of each callback kind gets a TwHttpUtils reply, with the SDK initialised on
 * the test's own activity. An action reply goes to CallBackAdapter's onError with the server's
 * code and message before a login, and to onNext after it. A V2 reply that carries a business
 * error code still reaches BaseCallback's onNext.
 */
package com.eltator.gamesdk;

import static org.junit.Assert.assertEquals;

import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.LoginReturn;

import org.junit.Test;

/** How a reply reaches each kind of callback. */
public class HttpRulesTest extends SdkTestCase {
    /**
     * Whichever callback runs writes this, and await polls it until it is set, so it must be reset
     * to null before the next request is sent.
     */
    private String result;

    @Test
    public void anActionReplyReachesOnNextOnlyWithRetOne() {
        initSdk();
        CallBackAdapter<LoginReturn> logout = new CallBackAdapter<LoginReturn>(LoginReturn.class) {
            public void onNext(LoginReturn reply) { result = "next"; }
            public void onError(int code, String msg) { result = code + " " + msg; }
        };
        // Sent with no one logged in, so the reply is expected through onError as code 0 with the
        // server's message.
        TwHttpUtils.getInstance().postBASE_URL().addDo("unlogin").build().execute(logout);
        await(() -> result != null);
        assertEquals("0 登录已失效", result);

        login("player1", "secret1");
        result = null;
        TwHttpUtils.getInstance().postBASE_URL().addDo("unlogin").build().execute(logout);
        await(() -> result != null);
        assertEquals("next", result);
    }

    @Test
    public void aV2ReplyWithItsErrorCodeReachesOnNextFromEitherHost() {
        initSdk();
        TwHttpUtils.getInstance().postV2().url("https://api.gamesdk.example/v2022/check_account_phone")
                .addParams("uname", "nobody").build().execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    // An error such as an unknown account arrives here as its error code and
                    // message rather than through onError.
                    public void onNext(BaseDataV2 reply) { result = reply.getErrorCode() + " " + reply.getErrorMessage(); }
                    public void onError(int code, String msg, String data, String requestStr) { result = "error " + msg; }
                });
        await(() -> result != null);
        assertEquals("30050001 账号不存在", result);
    }
}
