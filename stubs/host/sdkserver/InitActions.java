// Part of the SDK server stand-in (see SdkServer): what the SDK asks at its init (its configuration;
// StartupActions answers what it asks before), with the official account's QR picture (FloatActions
// serves it). A server under maintenance refuses the init with its notice. The uiConfig's switches that
// the start's settings may turn on are fields.
package sdkserver;

import static sdkserver.SdkServer.fail;
import static sdkserver.SdkServer.map;
import static sdkserver.SdkServer.ok;
import static sdkserver.SdkServer.on;

public final class InitActions {
    public static final int MAINTENANCE = 10001;

    /** The maintenance notice while the server refuses inits, else null. */
    public static volatile String maintenance;
    /** 1 turns on: the tap captcha before a login, the passport check before a saved account's login, one-key login. */
    public static volatile int needVerify, passportCheck, onceLoginStatus;

    private InitActions() {
    }

    static void register() {
        SdkServer.onReset(() -> {
            maintenance = null;
            needVerify = passportCheck = onceLoginStatus = 0;
        });
        on("v2022/init", p -> maintenance != null ? fail(MAINTENANCE, maintenance) : ok(map(
                "uiConfig", map("showBuoy", 1, "regHidden", 0, "passportCheck", passportCheck, "agreeCheck", 1,
                        "needVerify", needVerify, "onceLoginData", map("onceLoginStatus", onceLoginStatus)),
                "customer", map("onkf", FloatActions.CONTACTS.get("onkf"), "gzh_url", PayActions.BASE + "gzh_qr",
                        "gzh", FloatActions.CONTACTS.get("gzh"), "follow_tips", "微信扫码关注公众号" + FloatActions.CONTACTS.get("gzh") + "，领取关注礼包"))));
    }
}
