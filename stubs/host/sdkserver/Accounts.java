// Part of the SDK server stand-in (see SdkServer): the accounts it holds, their sessions, and the SMS
// codes it "sends". Each code is printed as the phone's inbox: "sms -> PHONE: CODE". The server's state
// is guarded by this class's lock.
package sdkserver;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Accounts {
    /** The server's code for a session that is no longer valid. */
    public static final int LOGIN_OVERDUE = 30010003;

    static final class Account {
        final int uid;
        String name;
        String pwd;
        String phone = "";
        String device = "";
        String token = "";

        Account(int uid, String name, String pwd) {
            this.uid = uid;
            this.name = name;
            this.pwd = pwd;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    static final Map<String, Account> BY_NAME = new LinkedHashMap<>();
    static final Map<String, Account> SESSIONS = new HashMap<>();
    private static final Map<String, String> CODES = new HashMap<>();
    private static int lastUid;

    private Accounts() {
    }

    static void register() {
        SdkServer.onReset(() -> {
            BY_NAME.clear();
            SESSIONS.clear();
            CODES.clear();
            lastUid = 100000;
        });
    }

    /** Registers an account, as a test's starting point; phone may be empty. */
    public static synchronized void add(String name, String pwd, String phone) {
        create(name, pwd).phone = phone;
    }

    /** The last code sent to the phone and not used yet, or null. */
    public static synchronized String codeSentTo(String phone) {
        return CODES.get(phone);
    }

    /** Whether the account has a session open. */
    public static synchronized boolean loggedIn(String name) {
        return SESSIONS.containsValue(BY_NAME.get(name));
    }

    public static synchronized boolean exists(String name) {
        return BY_NAME.containsKey(name);
    }

    static Account create(String name, String pwd) {
        Account account = new Account(++lastUid, name, pwd);
        BY_NAME.put(name, account);
        return account;
    }

    static Account byPhone(String phone) {
        for (Account account : BY_NAME.values()) {
            if (!phone.isEmpty() && phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    static String random(int digits) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            text.append(RANDOM.nextInt(10));
        }
        return text.toString();
    }

    static boolean isPhone(String text) {
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    static void sendCode(String phone) {
        String code = random(6);
        CODES.put(phone, code);
        System.out.println("sms -> " + phone + ": " + code);
    }

    /** Whether code is the one sent to the phone; a right code is used up. */
    static boolean useCode(String phone, String code) {
        if (code == null || code.isEmpty() || !code.equals(CODES.get(phone))) {
            return false;
        }
        CODES.remove(phone);
        return true;
    }

    /** The request's session: its phpsessid, else its sessionid. */
    static String sessionId(Map<String, String> params) {
        return params.containsKey("phpsessid") ? params.get("phpsessid") : params.get("sessionid");
    }

    /** The account of the request's session, or null. */
    static Account session(Map<String, String> params) {
        String id = sessionId(params);
        return id == null ? null : SESSIONS.get(id);
    }

    static String open(Account account) {
        String id = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        SESSIONS.put(id, account);
        return id;
    }

    static void close(Account account) {
        SESSIONS.values().removeIf(held -> held == account);
    }
}
