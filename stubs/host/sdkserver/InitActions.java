// Part of the SDK server stand-in (see SdkServer): what the SDK asks before it starts (the agreement and
// the account deletion texts) and at its init (its configuration). A server under maintenance refuses
// the init with its notice.
package sdkserver;

import static sdkserver.SdkServer.fail;
import static sdkserver.SdkServer.map;
import static sdkserver.SdkServer.ok;
import static sdkserver.SdkServer.on;

import java.util.Arrays;

public final class InitActions {
    public static final int MAINTENANCE = 10001;

    /** The maintenance notice while the server refuses inits, else null. */
    public static volatile String maintenance;

    private InitActions() {
    }

    static void register() {
        SdkServer.onReset(() -> maintenance = null);
        on("v2022/init_before", p -> ok(map(
                "userOnceDetail", map("winSwitch", 1, "keyword", Arrays.asList(
                        map("name", "《用户协议》", "url", "https://sdkapi.example/xieyi.html"),
                        map("name", "《隐私政策》", "url", "https://sdkapi.example/privacy.html"))),
                "logoutDetail", map("winSwitch", 1, "type", 2, "gameTitle", "注销账号",
                        "gameText", "注销后，该账号的全部数据将被删除且无法恢复。确定注销吗？",
                        "commitText", "账号已注销"))));
        on("v2022/init", p -> maintenance != null ? fail(MAINTENANCE, maintenance) : ok(map(
                "uiConfig", map("showBuoy", 1, "regHidden", 0, "passportCheck", 0, "agreeCheck", 1,
                        "needVerify", 0, "onceLoginData", map("onceLoginStatus", 0)),
                "customer", map("onkf", "", "gzh_url", "", "gzh", "", "follow_tips", ""))));
    }
}
