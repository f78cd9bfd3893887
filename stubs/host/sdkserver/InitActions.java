// Part of the SDK server stand-in (see SdkServer): what the SDK asks at its init (its configuration;
// StartupActions answers what it asks before), with the official account's QR picture (FloatActions
// serves it). A server under maintenance refuses the init with its notice.
package sdkserver;

import static sdkserver.SdkServer.fail;
import static sdkserver.SdkServer.map;
import static sdkserver.SdkServer.ok;
import static sdkserver.SdkServer.on;

public final class InitActions {
    public static final int MAINTENANCE = 10001;

    /** The maintenance notice while the server refuses inits, else null. */
    public static volatile String maintenance;

    private InitActions() {
    }

    static void register() {
        SdkServer.onReset(() -> maintenance = null);
        on("v2022/init", p -> maintenance != null ? fail(MAINTENANCE, maintenance) : ok(map(
                "uiConfig", map("showBuoy", 1, "regHidden", 0, "passportCheck", 0, "agreeCheck", 1,
                        "needVerify", 0, "onceLoginData", map("onceLoginStatus", 0)),
                "customer", map("onkf", FloatActions.CONTACTS.get("onkf"), "gzh_url", PayActions.BASE + "gzh_qr", "gzh", FloatActions.CONTACTS.get("gzh"),
                        "follow_tips", "微信扫码关注公众号" + FloatActions.CONTACTS.get("gzh") + "，领取关注礼包"))));
    }
}
