// Part of the SDK server stand-in (see SdkServer): the login dialog's actions that need more than the
// account actions give. A login the server's risk check flags (askVerification) is answered 30050020
// with what the player can verify by, and goes through with the code sent to the bound phone or the
// last six digits of the ID card; a one-key login turns the carrier's token into the device's number
// through the carrier's service (NumberAuth) and logs in that number's account.
package sdkserver;

import static sdkserver.SdkServer.fail;
import static sdkserver.SdkServer.map;
import static sdkserver.SdkServer.on;

import com.carrier.numberauth.NumberAuth;

import java.util.HashMap;
import java.util.Map;

public final class LoginActions {
    static final int NEEDS_CHECK = 30050020;
    static final int WRONG_CHECK = 30060034;

    /** Accounts whose next login must be verified, with their ID card number ("" without one). */
    private static final Map<String, String> FLAGGED = new HashMap<>();
    /**
     * A setting of the start's: accounts (name: ID card number, "" without one) whose next login is flagged once
     * they have logged in before, so that one registered during the run passes its registration's own login.
     */
    public static volatile Map<String, String> askVerification = new HashMap<>();

    private LoginActions() {
    }

    /** Flags the account's next login for verification; idCard may be null. */
    public static void askVerification(String name, String idCard) {
        synchronized (Accounts.class) {
            FLAGGED.put(name, idCard == null ? "" : idCard);
        }
    }

    static void register() {
        SdkServer.onReset(() -> {
            FLAGGED.clear();
            askVerification = new HashMap<>();
        });
        on("v2022/login", p -> {
            Accounts.Account account = Accounts.BY_NAME.get(p.get("uname"));
            if (account == null) {
                return fail(AccessActions.NO_ACCOUNT, "账号不存在");
            }
            if (!account.pwd.equals(p.get("pwd"))) {
                return fail(AccessActions.WRONG_PASSWORD, "密码错误");
            }
            if (!account.token.isEmpty() && askVerification.containsKey(account.name)) {
                askVerification(account.name, askVerification.remove(account.name));
            }
            String idCard = FLAGGED.get(account.name);
            if (idCard != null) {
                if (p.containsKey("phone_code") || p.containsKey("last_id_card")) {
                    boolean passed = p.containsKey("phone_code") ? Accounts.useCode(account.phone, p.get("phone_code"))
                            : idCard.length() >= 6 && idCard.endsWith(p.get("last_id_card"));
                    if (!passed) {
                        return fail(WRONG_CHECK, "验证未通过，请重新输入");
                    }
                    FLAGGED.remove(account.name);
                } else {
                    Map<String, Object> answer = fail(NEEDS_CHECK, "账号存在异常登录");
                    answer.put("data", map("dialog", map("message", "您的账号在新设备登录，请完成验证后登录",
                            "bindPhone", !account.phone.isEmpty(), "bindIdCard", !idCard.isEmpty(),
                            "phone", account.phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"))));
                    return answer;
                }
            }
            return AccessActions.login(account, p, false, Accounts.open(account));
        });
        on("v2022/once_login", p -> {
            String phone = NumberAuth.numberOf(p.getOrDefault("token", ""));
            if (phone == null) {
                return fail(AccessActions.WRONG_INPUT, "一键登录失败，请换其他方式登录");
            }
            Accounts.Account account = Accounts.byPhone(phone);
            boolean registered = account == null;
            if (registered) {
                account = Accounts.create(phone, Accounts.random(8));
                account.phone = phone;
            }
            return AccessActions.login(account, p, registered, Accounts.open(account));
        });
    }
}
