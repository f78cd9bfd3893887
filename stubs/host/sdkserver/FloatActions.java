// Part of the SDK server stand-in (see SdkServer): the float ball's screens. The gift list with what the
// session's user claimed, a claim that hands out one of a gift's codes once per user, the user's claimed
// codes (the number case), customer service's contacts and the QR picture of the official account.
package sdkserver;

import static sdkserver.SdkServer.map;
import static sdkserver.SdkServer.on;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class FloatActions {
    /** Customer service's contacts: QQ group key, WeChat official account, hotline, web chat, service QQ. */
    public static final Map<String, Object> CONTACTS = map("pyq", "Xq3kP9", "gzh", "eltator_game", "kft", "4008001234",
            "onkf", "https://sdkapi.example/kf.html", "kfq", "800012345", "onkf_unread", 1);

    private static final class Gift {
        final String hd, name, content;
        int left;

        Gift(String hd, String name, String content, int left) {
            this.hd = hd;
            this.name = name;
            this.content = content;
            this.left = left;
        }
    }

    private static final Map<String, Gift> GIFTS = new LinkedHashMap<>();
    /** Each user's claimed codes, by gift. */
    private static final Map<Integer, Map<String, String>> CLAIMS = new HashMap<>();

    private FloatActions() {
    }

    static void register() {
        SdkServer.onReset(() -> {
            GIFTS.clear();
            CLAIMS.clear();
            add(new Gift("1001", "新手礼包", "金币x1000，体力x50", 100));
            add(new Gift("1002", "节日礼包", "钻石x88", 0));
        });
        on("gamecode", p -> withUser(p, claims -> gifts(claims, false)));
        on("my_gamecode", p -> withUser(p, claims -> gifts(claims, true)));
        on("get_gamecode", p -> withUser(p, claims -> {
            Gift gift = GIFTS.get(p.get("hd"));
            if (gift == null) {
                return map("ret", 0, "msg", "礼包不存在");
            }
            if (claims.containsKey(gift.hd)) {
                return map("ret", 0, "msg", "您已领取过该礼包");
            }
            if (gift.left == 0) {
                return map("ret", 0, "msg", "礼包已领完");
            }
            gift.left--;
            String code = "TW" + Accounts.random(10);
            claims.put(gift.hd, code);
            return map("ret", 1, "msg", "领取成功", "code", code);
        }));
        on("getGameCss", p -> withUser(p, claims -> map("ret", 1, "data", CONTACTS)));
        on("v2022/gzh_qr", p -> map("image/png", PayActions.qrCode("https://sdkapi.example/gzh/" + CONTACTS.get("gzh"))));
    }

    private static void add(Gift gift) {
        GIFTS.put(gift.hd, gift);
    }

    /** The action on the session's user's claims; a request without a valid session is refused. */
    private static Map<String, Object> withUser(Map<String, String> p, Function<Map<String, String>, Map<String, Object>> action) {
        Accounts.Account account = Accounts.session(p);
        if (account == null) {
            return map("ret", Accounts.LOGIN_OVERDUE, "msg", "登录已失效，请重新登录");
        }
        return action.apply(CLAIMS.computeIfAbsent(account.uid, uid -> new HashMap<>()));
    }

    /** The gifts, or only the claimed ones, each with had and the user's code. */
    private static Map<String, Object> gifts(Map<String, String> claims, boolean claimedOnly) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Gift gift : GIFTS.values()) {
            String code = claims.get(gift.hd);
            if (!claimedOnly || code != null) {
                list.add(map("hd", gift.hd, "name", gift.name, "content", gift.content, "usage", "在游戏设置中兑换礼包码",
                        "num", String.valueOf(gift.left), "e_date", "2099-12-31", "img", "", "had", code == null ? 0 : 1,
                        "code", code));
            }
        }
        return map("ret", 1, "msg", "", "data", list);
    }
}
