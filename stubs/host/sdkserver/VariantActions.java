// Part of the SDK server stand-in (see SdkServer): the action API of the older login pages (login,
// the device's accounts, the saved names' check, quick and plain registration, SMS-code login, the
// forgotten password by code) and the confirmation of a login scanned on another screen. The other
// screen is the tests' and the start's: newQrCode is the code it shows, qrLoginOf its look at the
// login once this phone confirmed it.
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

public final class VariantActions {
    /** A code's session: the phone it went to, for a reset also the account, and whether it was checked. */
    private static final class CodeSession {
        final String phone;
        final String name;
        boolean checked;

        CodeSession(String phone, String name) {
            this.phone = phone;
            this.name = name;
        }
    }

    /** A login shown as a QR code on another screen: the account that confirmed it, whether that screen took it. */
    private static final class QrLogin {
        String account;
        boolean taken;
        int requests;
    }

    private static final Map<String, CodeSession> CODE_SESSIONS = new HashMap<>();
    private static final Map<String, QrLogin> QR_LOGINS = new HashMap<>();

    private VariantActions() {
    }

    /** The other screen shows a new QR code; its token. */
    public static String newQrCode() {
        synchronized (Accounts.class) {
            String token = Accounts.random(16);
            QR_LOGINS.put(token, new QrLogin());
            return token;
        }
    }

    /** The other screen looks at its login: the account that a phone confirmed (the screen then takes it), or null. */
    public static String qrLoginOf(String token) {
        synchronized (Accounts.class) {
            QrLogin login = QR_LOGINS.get(token);
            if (login == null || login.account == null) {
                return null;
            }
            login.taken = true;
            return login.account;
        }
    }

    /** How many times a phone asked about the code. */
    public static int qrRequests(String token) {
        synchronized (Accounts.class) {
            return QR_LOGINS.get(token).requests;
        }
    }

    static void register() {
        SdkServer.onReset(() -> {
            CODE_SESSIONS.clear();
            QR_LOGINS.clear();
        });
        on("login", p -> {
            Accounts.Account account = Accounts.BY_NAME.get(p.get("uname"));
            if (account == null) {
                return refused("账号不存在");
            }
            return account.pwd.equals(p.get("pwd")) ? loggedIn(account, false) : refused("密码错误");
        });
        on("getuuid", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Accounts.Account account : Accounts.BY_NAME.values()) {
                if (account.device.equals(p.getOrDefault("device_id", ""))) {
                    list.add(map("u", account.name, "p", account.pwd));
                }
            }
            return done("data", list);
        });
        on("searchUserByGame", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement item : new Gson().fromJson(p.getOrDefault("userList", "[]"), JsonElement[].class)) {
                String name = item.getAsJsonObject().get("uname").getAsString();
                if (Accounts.BY_NAME.containsKey(name)) {
                    list.add(map("uname", name));
                }
            }
            return done("data", list);
        });
        on("fastreg", p -> {
            String name;
            do {
                name = "tw" + Accounts.random(6);
            } while (Accounts.BY_NAME.containsKey(name));
            return ok(map("uname", name, "pwd", Accounts.random(8)));
        });
        on("reg", p -> {
            String name = p.getOrDefault("uname", "");
            String pwd = p.getOrDefault("pwd", "");
            if (!name.matches("\\w{4,20}") || pwd.length() < 6) {
                return fail(AccessActions.WRONG_INPUT, "账号需4-20位字母或数字，密码至少6位");
            }
            if (Accounts.BY_NAME.containsKey(name)) {
                return fail(AccessActions.NAME_TAKEN, "账号已存在");
            }
            return ok(map("uname", name, "uid", String.valueOf(Accounts.create(name, pwd).uid)));
        });
        on("get_login_phone_code", p -> {
            String phone = p.getOrDefault("phone", "");
            return Accounts.isPhone(phone) ? sendCode(phone, null) : refused("请输入正确的手机号");
        });
        on("check_login_phone_code", p -> {
            CodeSession session = CODE_SESSIONS.get(p.getOrDefault("phpsessid", ""));
            if (session == null || !Accounts.useCode(session.phone, p.get("code"))) {
                return refused("验证码错误");
            }
            CODE_SESSIONS.remove(p.get("phpsessid"));
            Accounts.Account account = Accounts.byPhone(session.phone);
            if (account == null) {
                account = Accounts.create(session.phone, Accounts.random(8));
                account.phone = session.phone;
                return loggedIn(account, true);
            }
            return loggedIn(account, false);
        });
        on("getpwd_mobile_code", p -> {
            Accounts.Account account = Accounts.BY_NAME.get(p.get("uname"));
            String phone = p.getOrDefault("phone", "");
            if (account == null || phone.isEmpty() || !phone.equals(account.phone)) {
                return refused("账号未绑定该手机号");
            }
            return sendCode(phone, account.name);
        });
        on("getpwd_mobile_check", p -> {
            CodeSession session = CODE_SESSIONS.get(p.getOrDefault("phpsessid", ""));
            if (session == null || !p.getOrDefault("uname", "").equals(session.name) || !session.phone.equals(p.get("phone"))
                    || !Accounts.useCode(session.phone, p.get("code"))) {
                return refused("验证码错误");
            }
            session.checked = true;
            return done();
        });
        on("getpwd_mobile_reset", p -> {
            CodeSession session = CODE_SESSIONS.get(p.getOrDefault("phpsessid", ""));
            if (session == null || !session.checked || !p.getOrDefault("uname", "").equals(session.name)) {
                return refused("验证已失效，请重新获取验证码");
            }
            String pwd = p.getOrDefault("newpwd", "");
            if (pwd.length() < 6) {
                return refused("密码至少6位");
            }
            Accounts.BY_NAME.get(session.name).pwd = pwd;
            CODE_SESSIONS.remove(p.get("phpsessid"));
            return done();
        });
        on("v2022/scan_qr_login", p -> {
            Accounts.Account account = Accounts.session(p);
            QrLogin login = QR_LOGINS.get(p.getOrDefault("token", ""));
            if (account == null) {
                return fail(Accounts.LOGIN_OVERDUE, "登录已失效，请重新登录");
            }
            if (login == null) {
                return fail(AccessActions.WRONG_INPUT, "二维码已失效，请重新扫码");
            }
            login.requests++;
            if ("affirm".equals(p.get("step"))) {
                login.account = account.name;
            }
            return ok(map("scanStatus", login.account == null ? 102 : login.taken ? 100 : 101));
        });
    }

    /** An action API success with the given keys and values. */
    private static Map<String, Object> done(Object... keysAndValues) {
        Map<String, Object> answer = map("ret", 1, "msg", "");
        answer.putAll(map(keysAndValues));
        return answer;
    }

    private static Map<String, Object> refused(String msg) {
        return map("ret", 0, "msg", msg);
    }

    private static Map<String, Object> loggedIn(Accounts.Account account, boolean registered) {
        return done("uid", String.valueOf(account.uid), "uname", account.name, "pwd", account.pwd,
                "reg", registered ? 1 : 0, "cancel_reset_login", 0, "cancel_reset_msg", "");
    }

    private static Map<String, Object> sendCode(String phone, String name) {
        Accounts.sendCode(phone);
        String session = Accounts.random(12);
        CODE_SESSIONS.put(session, new CodeSession(phone, name));
        return done("sessionid", session);
    }
}
