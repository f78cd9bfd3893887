// Part of the SDK server stand-in (see SdkServer): what the SDK's start shows. The config before the
// start (the agreement's switch, title, text and documents, the permissions the game asks for, the
// account deletion texts); the newest version and its package, served for download; the notices before
// and after login; the real-name check (a name of 2 to 15 Chinese characters, an ID number of the right
// form and check digit) and each logged-in account's anti-addiction state.
package sdkserver;

import static sdkserver.SdkServer.fail;
import static sdkserver.SdkServer.map;
import static sdkserver.SdkServer.ok;
import static sdkserver.SdkServer.on;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class StartupActions {
    public static final int WRONG_NAME = 30070001;
    public static final int WRONG_ID_CARD = 30070002;
    public static final String PACKAGE = "download/lysymb.apk";

    /** The newest version's code, offered to an SDK below it; 0 offers none. */
    public static volatile int latestVersion;
    /** How it is offered: update type "3" is forced, "2" shows the download; download type "1" opens the link. */
    public static volatile String updateType, downloadType;
    /** The notices for players before and after login: {show, type (1 notice, 2 activity), url, aspectRatio}, or null. */
    public static volatile Map<String, Object> noticeBeforeLogin, noticeAfterLogin;
    /** Whether an account that has not passed the real-name check is asked for it after its login. */
    public static volatile boolean realNameRequired;
    /** The ID number each account passed the real-name check with. */
    private static final Map<String, String> ID_CARDS = new HashMap<>();

    private StartupActions() {
    }

    static void register() {
        SdkServer.onReset(() -> {
            latestVersion = 0;
            updateType = "2";
            downloadType = "2";
            noticeBeforeLogin = noticeAfterLogin = null;
            realNameRequired = false;
            ID_CARDS.clear();
        });
        on("v2022/init_before", p -> ok(map(
                "userOnceDetail", map("winSwitch", 1, "title", "用户协议与隐私政策",
                        "content", "欢迎来到游戏！请您在使用前仔细阅读《用户服务协议》和《隐私政策》，同意后即可开始游戏。",
                        "keyword", Arrays.asList(
                                map("name", "《用户服务协议》", "url", "https://sdkapi.example/xieyi.html"),
                                map("name", "《隐私政策》", "url", "https://sdkapi.example/privacy.html"))),
                "permissions", Arrays.asList("android.permission.WRITE_EXTERNAL_STORAGE"),
                "logoutDetail", map("winSwitch", 1, "type", 2, "gameTitle", "注销账号",
                        "gameText", "注销后，该账号的全部数据将被删除且无法恢复。确定注销吗？",
                        "commitText", "账号已注销"))));
        on("v2022/version", p -> latestVersion <= Integer.parseInt(p.getOrDefault("sdk_version", "0")) ? ok(null)
                : ok(map("updateTip", "发现新版本 1." + latestVersion + ".0，更新后可体验新内容。",
                "downloadPath", "https://sdkapi.example/" + PACKAGE, "sdkVersionName", "1." + latestVersion + ".0",
                "updateType", updateType, "downloadType", downloadType)));
        on(PACKAGE, p -> map("package", "lysymb", "version", latestVersion, "content", "0".repeat(64 * 1024)));
        on("v2022/announcement", p -> ok(Accounts.session(p) == null ? map("bfItem", noticeBeforeLogin)
                : map("afItem", noticeAfterLogin)));
        on("v2022/real_name_auth", p -> {
            Accounts.Account account = Accounts.session(p);
            String id = p.getOrDefault("idcard", "");
            if (account == null || !account.name.equals(p.get("uname"))) {
                return fail(Accounts.LOGIN_OVERDUE, "登录已失效");
            } else if (!p.getOrDefault("truename", "").matches("[\\u4e00-\\u9fa5·]{2,15}")) {
                return fail(WRONG_NAME, "姓名需为2-15个汉字");
            } else if (birthday(id) == null) {
                return fail(WRONG_ID_CARD, "身份证号码无效");
            }
            ID_CARDS.put(account.name, id);
            return ok(null);
        });
        on("v2022/account_fcm", p -> {
            Accounts.Account account = Accounts.SESSIONS.get(p.get("token"));
            if (account == null || !account.name.equals(p.get("uname"))) {
                return fail(Accounts.LOGIN_OVERDUE, "登录已失效");
            }
            String id = ID_CARDS.get(account.name);
            boolean minor = id != null && Period.between(birthday(id), LocalDate.now()).getYears() < 18;
            return ok(map("fcm", id == null ? 0 : 1, "authentication", id == null && realNameRequired ? 1 : 0,
                    "unlock", 0, "counselingPhone", "400-000-0000", "antiOauthContent", minor ? map("title", "防沉迷提示",
                            "content", "您是未成年人，仅可在周五、周六、周日和法定节假日的20时至21时进行游戏。") : null));
        });
    }

    /** The ID number's birthday, or null for a number of the wrong form or check digit. */
    static LocalDate birthday(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return null;
        }
        try {
            return LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
