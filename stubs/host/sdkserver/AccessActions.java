// Part of the SDK server stand-in (see SdkServer): the account actions. Logins open a session; a
// registered account logs in with its password only; a code verifies only for the phone it was sent to,
// once; a logged-out session is no longer valid.
package sdkserver;

import static sdkserver.SdkServer.fail;
import static sdkserver.SdkServer.map;
import static sdkserver.SdkServer.ok;
import static sdkserver.SdkServer.on;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AccessActions {
    static final int NO_ACCOUNT = 30050001;
    static final int WRONG_PASSWORD = 30050002;
    static final int NAME_TAKEN = 30050003;
    static final int WRONG_INPUT = 30050004;
    static final int NO_PHONE = 30030001;
    static final int WRONG_CODE = 30030004;

    /** Verified reset codes, each standing for its phone until the password is reset. */
    private static final Map<String, String> RESETS = new HashMap<>();

    private AccessActions() {
    }

    static void register() {
        SdkServer.onReset(RESETS::clear);
        on("v2022/random_account", p -> {
            String name;
            do {
                name = "tw" + Accounts.random(6);
            } while (Accounts.BY_NAME.containsKey(name));
            return ok(map("uname", name, "pwd", Accounts.random(8)));
        });
        on("v2022/register", p -> {
            String name = p.getOrDefault("uname", "");
            String pwd = p.getOrDefault("pwd", "");
            if (!name.matches("\\w{4,20}") || pwd.length() < 6) {
                return fail(WRONG_INPUT, "账号需4-20位字母或数字，密码至少6位");
            }
            if (Accounts.BY_NAME.containsKey(name)) {
                return fail(NAME_TAKEN, "账号已存在");
            }
            Accounts.Account account = Accounts.create(name, pwd);
            Map<String, Object> answer = ok(map("uname", name, "uid", String.valueOf(account.uid)));
            answer.put("sessionId", Accounts.open(account));
            return answer;
        });
        on("v2022/get_login_phone_code", p -> sendTo(phoneOf(p.get("phone"))));
        on("v2022/check_login_phone_code", AccessActions::phoneLogin);
        on("v2022/phone_login", AccessActions::phoneLogin);
        on("v2022/wechat_login", p -> fail(WRONG_INPUT, "微信登录暂不可用"));
        on("v2022/login_error_send_code", p -> {
            Accounts.Account account = Accounts.BY_NAME.get(p.get("uname"));
            return sendTo(account == null ? "" : account.phone);
        });
        on("v2022/login_confirm", p -> {
            Accounts.Account account = Accounts.SESSIONS.get(p.get("token"));
            return account != null && account.name.equals(p.get("uname")) ? ok(null) : fail(Accounts.LOGIN_OVERDUE, "登录已失效");
        });
        on("v2022/login_info", p -> {
            Accounts.Account account = Accounts.session(p);
            return account == null ? fail(Accounts.LOGIN_OVERDUE, "登录已失效，请重新登录")
                    : login(account, p, false, Accounts.sessionId(p));
        });
        on("v2022/device_account", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Accounts.Account account : Accounts.BY_NAME.values()) {
                if (account.device.equals(p.get("device_id"))) {
                    list.add(map("u", account.name));
                }
            }
            return ok(map("userList", list));
        });
        on("v2022/account_filter", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement item : new Gson().fromJson(p.getOrDefault("accounts", "[]"), JsonElement[].class)) {
                String name = item.getAsJsonObject().get("uname").getAsString();
                if (Accounts.BY_NAME.containsKey(name)) {
                    list.add(map("u", name));
                }
            }
            return ok(map("userList", list));
        });
        on("v2022/check_account_phone", p -> {
            Accounts.Account account = Accounts.BY_NAME.get(p.get("uname"));
            return account == null ? fail(NO_ACCOUNT, "账号不存在") : ok(map("phone", account.phone));
        });
        on("v2022/modify_password", p -> {
            Accounts.Account account = Accounts.BY_NAME.get(p.get("uname"));
            if (account == null || !account.pwd.equals(p.get("pwd"))) {
                return fail(WRONG_PASSWORD, "原密码错误");
            }
            return setPassword(account, p.get("newpwd"));
        });
        on("v2022/reset_send_code", p -> {
            String phone = p.getOrDefault("phone", "");
            return Accounts.byPhone(phone) == null ? fail(NO_PHONE, "该手机号未绑定账号") : sendTo(phone);
        });
        on("v2022/reset_verify_code", p -> {
            String phone = p.getOrDefault("phone", "");
            if (!Accounts.useCode(phone, p.get("code"))) {
                return fail(WRONG_CODE, "验证码错误");
            }
            RESETS.put(p.get("code"), phone);
            Map<String, Object> answer = ok(null);
            answer.put("sessionId", p.get("code"));
            return answer;
        });
        on("v2022/reset_password", p -> {
            String phone = RESETS.get(p.getOrDefault("token", ""));
            Accounts.Account account = phone == null ? null : Accounts.byPhone(phone);
            if (account == null) {
                return fail(WRONG_CODE, "验证已失效，请重新获取验证码");
            }
            Map<String, Object> answer = setPassword(account, p.get("pwd"));
            if (answer.get("errorCode").equals(0)) {
                RESETS.remove(p.get("token"));
            }
            return answer;
        });
        on("v2022/logout", p -> {
            Accounts.Account account = Accounts.session(p);
            if (account == null) {
                return fail(Accounts.LOGIN_OVERDUE, "登录已失效");
            }
            Accounts.SESSIONS.remove(Accounts.sessionId(p));
            return ok(null);
        });
        on("unlogin", p -> {
            Accounts.Account account = Accounts.session(p);
            if (account == null) {
                return map("ret", 0, "msg", "登录已失效");
            }
            Accounts.SESSIONS.remove(Accounts.sessionId(p));
            return map("ret", 1, "msg", "已退出登录");
        });
        on("v2022/delete_account", p -> {
            if (!p.containsKey("uname") && Accounts.session(p) == null) {
                return fail(Accounts.LOGIN_OVERDUE, "登录已失效，请重新登录");
            }
            Accounts.Account account = p.containsKey("uname") ? Accounts.BY_NAME.get(p.get("uname")) : Accounts.session(p);
            if (account == null || p.containsKey("uname") && !account.pwd.equals(p.get("pwd"))) {
                return fail(WRONG_PASSWORD, "账号或密码错误");
            }
            if (!p.getOrDefault("code", "").isEmpty() && !Accounts.useCode(account.phone, p.get("code"))) {
                return fail(WRONG_CODE, "验证码错误");
            }
            Accounts.close(account);
            Accounts.BY_NAME.remove(account.name);
            return ok(null);
        });
        on("v2022/bind_phone", p -> bindPhone(p, null));
        on("v2022/account_upgrade", p -> bindPhone(p, p.get("pwd")));
    }

    /** The phone itself, or the phone bound to the account of that name. */
    private static String phoneOf(String phoneOrAccount) {
        if (Accounts.isPhone(phoneOrAccount)) {
            return phoneOrAccount;
        }
        Accounts.Account account = Accounts.BY_NAME.get(phoneOrAccount);
        return account == null ? "" : account.phone;
    }

    private static Map<String, Object> sendTo(String phone) {
        if (!Accounts.isPhone(phone)) {
            return fail(NO_PHONE, "请输入正确的手机号");
        }
        Accounts.sendCode(phone);
        return map("errorCode", 0, "errorMessage", "验证码已发送", "sessionId", Accounts.random(12));
    }

    private static Map<String, Object> phoneLogin(Map<String, String> p) {
        String phone = phoneOf(p.get("phone"));
        if (!Accounts.useCode(phone, p.get("code"))) {
            return fail(WRONG_CODE, "验证码错误");
        }
        return loginByPhone(phone, p);
    }

    /** Logs in the phone's account, registering one named after the phone for a new phone. */
    private static Map<String, Object> loginByPhone(String phone, Map<String, String> p) {
        Accounts.Account account = Accounts.byPhone(phone);
        boolean registered = account == null;
        if (registered) {
            account = Accounts.create(phone, Accounts.random(8));
            account.phone = phone;
        }
        return login(account, p, registered, Accounts.open(account));
    }

    private static Map<String, Object> setPassword(Accounts.Account account, String pwd) {
        if (pwd == null || pwd.length() < 6) {
            return fail(WRONG_INPUT, "密码至少6位");
        }
        account.pwd = pwd;
        return ok(null);
    }

    /** Binds the code's phone to the session's account, and sets its password when one is given. */
    private static Map<String, Object> bindPhone(Map<String, String> p, String pwd) {
        Accounts.Account account = Accounts.session(p);
        String phone = p.getOrDefault("phone", "");
        if (account == null) {
            return fail(Accounts.LOGIN_OVERDUE, "登录已失效，请重新登录");
        }
        Accounts.Account holder = Accounts.byPhone(phone);
        if (holder != null && holder != account) {
            return fail(WRONG_INPUT, "该手机号已绑定其他账号");
        }
        if (!Accounts.useCode(phone, p.get("code"))) {
            return fail(WRONG_CODE, "验证码错误");
        }
        if (pwd != null) {
            Map<String, Object> answer = setPassword(account, pwd);
            if (!answer.get("errorCode").equals(0)) {
                return answer;
            }
        }
        account.phone = phone;
        return ok(null);
    }

    /** A login's reply: the account, its session, the game's token and extension. */
    static Map<String, Object> login(Accounts.Account account, Map<String, String> p, boolean registered, String session) {
        account.device = p.getOrDefault("device_id", "");
        account.token = Accounts.random(16);
        Map<String, Object> answer = ok(map("uid", account.uid, "uname", account.name, "pwd", account.pwd,
                "token", account.token, "reg", registered ? 1 : 0, "fcm", false,
                "bindPhone", account.phone.isEmpty() ? 0 : 1, "cancelResetLogin", 0, "cancelResetMsg", "", "accountUpgrade", 1,
                "extension", "{\"en\":\"release\",\"domain\":\"https://gameres.example/\"}"));
        answer.put("sessionId", session);
        return answer;
    }
}
