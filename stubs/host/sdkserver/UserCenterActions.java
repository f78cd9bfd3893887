// Part of the SDK server stand-in (see SdkServer): the user center's actions (its menu, VIP level and
// rights, recharge records, announcements, SMS codes for the account's steps, the advice to bind a
// phone) and the account center's actions (password, phone binding, account upgrade), all acting on
// the accounts that Accounts holds. The VIP level follows what the account has paid.
package sdkserver;

import static sdkserver.SdkServer.fail;
import static sdkserver.SdkServer.map;
import static sdkserver.SdkServer.ok;
import static sdkserver.SdkServer.on;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserCenterActions {
    static final int NEED_PHONE = 30030002;
    /** Growth needed for VIP1, VIP2 ...; one yuan paid is one growth. */
    private static final int[] LEVELS = {6, 30, 98, 328, 648};
    private static final String[][] RIGHTS = {
            {"专属客服", "1", "VIP1起享受专属客服一对一服务"},
            {"生日礼包", "2", "VIP2起生日当天可领取生日礼包"},
            {"每月礼包", "3", "VIP3起每月可领取一次专属礼包"},
            {"折扣充值", "4", "VIP4起充值享受九五折"},
            {"专属活动", "5", "VIP5可参加专属线下活动"}};

    /** Each account's recharge records, shown newest first: date (yyyy-MM-dd), product, money, "1" paid or "2" unpaid. */
    private static final Map<String, List<String[]>> RECORDS = new HashMap<>();
    /** The phone each session last asked a code for. */
    private static final Map<String, String> CODE_PHONES = new HashMap<>();

    private UserCenterActions() {
    }

    /** Adds a recharge record to the account, as a test's starting point or for an order; the record. */
    public static synchronized String[] addRecord(String name, String date, String product, int money, boolean paid) {
        String[] record = {date, product, String.valueOf(money), paid ? "1" : "2"};
        RECORDS.computeIfAbsent(name, k -> new ArrayList<>()).add(record);
        return record;
    }

    static void register() {
        SdkServer.onReset(() -> {
            RECORDS.clear();
            CODE_PHONES.clear();
        });
        on("v2022/personal_center", p -> signedIn(p, a -> ok(map("uiConfig", List.of(
                item("我的账号", "account"), item("账号安全", "security"), item("VIP会员", "vip"),
                item("充值记录", "recharge_record"), item("公告", "announcement"), item("用户协议", "agreement"),
                item("注销账号", "delete_account"),
                map("label", "活动", "icon", "", "type", "web", "url", "https://sdkapi.example/activity.html"))))));
        on("v2022/vip_info", p -> signedIn(p, a -> {
            int growth = paid(a);
            int level = 0;
            while (level < LEVELS.length && growth >= LEVELS[level]) {
                level++;
            }
            int from = level == 0 ? 0 : LEVELS[level - 1];
            int to = level == LEVELS.length ? from : LEVELS[level];
            return ok(map("vipName", "VIP" + level, "bar", to == from ? 1f : (growth - from) / (float) (to - from),
                    "vipUpNeed", to - growth, "vipNextLevel", "VIP" + Math.min(level + 1, LEVELS.length),
                    "vipDesc", "https://sdkapi.example/vip_rule.html"));
        }));
        on("v2022/vip_rights", p -> signedIn(p, a -> {
            int growth = paid(a);
            List<Map<String, Object>> rights = new ArrayList<>();
            for (String[] right : RIGHTS) {
                int level = Integer.parseInt(right[1]);
                rights.add(map("title", right[0], "icon", "", "status", String.valueOf(growth >= LEVELS[level - 1]),
                        "text", "VIP" + level + "解锁", "desc", right[2]));
            }
            return ok(rights);
        }));
        on("v2022/pay_record", p -> signedIn(p, a -> {
            String start = p.getOrDefault("start_time", "");
            String end = p.getOrDefault("end_time", "");
            String status = p.getOrDefault("status", "0");
            List<Map<String, Object>> matching = new ArrayList<>();
            int paid = 0;
            List<String[]> records = RECORDS.getOrDefault(a.name, List.of());
            for (int i = 0; i < records.size(); i++) {
                String[] r = records.get(i);
                if ((start.isEmpty() || r[0].compareTo(start) >= 0) && (end.isEmpty() || r[0].compareTo(end) <= 0)
                        && ("0".equals(status) || r[3].equals(status))) {
                    matching.add(map("orderId", a.uid + "-" + i, "payTime", r[0], "productName", r[1], "money", r[2], "status", r[3]));
                    paid += "1".equals(r[3]) ? Integer.parseInt(r[2]) : 0;
                }
            }
            matching.sort((x, y) -> ((String) y.get("payTime")).compareTo((String) x.get("payTime")));
            int limit = Integer.parseInt(p.getOrDefault("limit", "10"));
            int from = Math.min(matching.size(), (Integer.parseInt(p.getOrDefault("index", "1")) - 1) * limit);
            return ok(map("total", matching.size(), "totalMoney", String.valueOf(paid),
                    "list", matching.subList(from, Math.min(matching.size(), from + limit))));
        }));
        on("v2022/announcement_list", p -> ok(List.of(
                map("title", "新服开启公告", "pushTime", "2024-05-01", "url", "https://sdkapi.example/notice/1.html", "content", ""),
                map("title", "维护公告", "pushTime", "2024-04-20", "url", "", "content", "<p>4月20日凌晨维护两小时。</p>"))));
        on("v2022/check_bind_phone", p -> signedIn(p, a -> ok(a.phone.isEmpty()
                ? map("playero", "dialog", "dataTips", map("title", "绑定手机", "content", "绑定手机号，账号更安全，找回密码更方便"))
                : map("playero", "none"))));
        on("v2022/send_code", p -> signedIn(p, a -> {
            String phone = codePhone(p, a);
            if (!Accounts.isPhone(phone)) {
                return fail(NEED_PHONE, "请先绑定手机");
            }
            Accounts.Account holder = Accounts.byPhone(phone);
            if (p.containsKey("phone") && holder != null && holder != a) {
                return fail(AccessActions.WRONG_INPUT, "该手机号已绑定其他账号");
            }
            CODE_PHONES.put(Accounts.sessionId(p), phone);
            Accounts.sendCode(phone);
            return ok(null);
        }));
        on("v2022/check_code", p -> signedIn(p, a -> {
            String phone = p.containsKey("phone") ? p.get("phone") : CODE_PHONES.get(Accounts.sessionId(p));
            String code = p.getOrDefault("code", "");
            return !code.isEmpty() && code.equals(Accounts.codeSentTo(phone == null ? a.phone : phone)) ? ok(null)
                    : fail(AccessActions.WRONG_CODE, "验证码错误");
        }));
        // The account center's actions (replies {"ret": 1 | 0, "msg": ...}).
        on("password", p -> done(p, a -> {
            if (!a.pwd.equals(p.get("pwd"))) {
                return "原密码错误";
            }
            String pwd = p.getOrDefault("newpwd", "");
            if (pwd.length() < 6) {
                return "密码至少6位";
            }
            a.pwd = pwd;
            return null;
        }));
        on("bind_phone_code", p -> done(p, a -> {
            String phone = p.getOrDefault("phone", "");
            Accounts.Account holder = Accounts.byPhone(phone);
            if (!Accounts.isPhone(phone) || holder != null && holder != a) {
                return Accounts.isPhone(phone) ? "该手机号已绑定其他账号" : "请输入正确的手机号";
            }
            CODE_PHONES.put(Accounts.sessionId(p), phone);
            Accounts.sendCode(phone);
            return null;
        }));
        on("bind_phone", p -> done(p, a -> {
            String phone = CODE_PHONES.get(Accounts.sessionId(p));
            if (phone == null || !Accounts.useCode(phone, p.get("code"))) {
                return "验证码错误";
            }
            a.phone = phone;
            return null;
        }));
        on("checkBindPhones", p -> done(p, a -> null, a -> a.phone.isEmpty() ? map("code", -16, "msg", "请先绑定手机") : map("code", 1)));
        on("getup_mobile_code", p -> done(p, a -> upgradeRefusal(a, p), a -> {
            if (a.phone.isEmpty()) {
                return map("code", -16, "msg", "请先绑定手机");
            }
            Accounts.sendCode(a.phone);
            return map("code", 1);
        }));
        on("accountUp", p -> done(p, a -> {
            String refusal = upgradeRefusal(a, p);
            if (refusal != null || !Accounts.useCode(a.phone, p.get("code"))) {
                return refusal != null ? refusal : "验证码错误";
            }
            Accounts.BY_NAME.remove(a.name);
            a.name = p.get("uname");
            a.pwd = p.get("pwd");
            Accounts.BY_NAME.put(a.name, a);
            return null;
        }));
    }

    private interface Step {
        Object run(Accounts.Account account);
    }

    /** An action of the logged-in session (v2). */
    private static Map<String, Object> signedIn(Map<String, String> p, Step step) {
        Accounts.Account account = Accounts.session(p);
        if (account == null) {
            return fail(Accounts.LOGIN_OVERDUE, "登录已失效，请重新登录");
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> answer = (Map<String, Object>) step.run(account);
        return answer;
    }

    private static Map<String, Object> done(Map<String, String> p, Step refusal) {
        return done(p, refusal, a -> map());
    }

    /** An action-API step of the session: refusal gives its message, or null for done with reply's fields. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> done(Map<String, String> p, Step refusal, Step reply) {
        Accounts.Account account = Accounts.session(p);
        Object message = account == null ? "登录已失效，请重新登录" : refusal.run(account);
        if (message != null) {
            return map("ret", 0, "msg", message);
        }
        Map<String, Object> answer = map("ret", 1, "msg", "");
        answer.putAll((Map<String, Object>) reply.run(account));
        return answer;
    }

    /** Why the account can't take the new name and password, or null. */
    private static String upgradeRefusal(Accounts.Account account, Map<String, String> p) {
        String name = p.getOrDefault("uname", "");
        if (!name.matches("\\w{4,20}") || p.getOrDefault("pwd", "").length() < 6) {
            return "账号需4-20位字母或数字，密码至少6位";
        }
        return Accounts.BY_NAME.containsKey(name) && Accounts.BY_NAME.get(name) != account ? "账号已存在" : null;
    }

    private static String codePhone(Map<String, String> p, Accounts.Account account) {
        if (p.containsKey("phone")) {
            return p.get("phone");
        }
        return Accounts.isPhone(p.get("account")) ? p.get("account") : account.phone;
    }

    private static int paid(Accounts.Account account) {
        int sum = 0;
        for (String[] record : RECORDS.getOrDefault(account.name, List.of())) {
            sum += "1".equals(record[3]) ? Integer.parseInt(record[2]) : 0;
        }
        return sum;
    }

    private static Map<String, Object> item(String label, String type) {
        return map("label", label, "icon", "", "type", type);
    }
}
