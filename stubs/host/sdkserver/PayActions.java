// Part of the SDK server stand-in (see SdkServer): payments. Orders created from the game's pay
// parameters for a logged-in session, a pay request per channel (an order string for the pay app, a
// pay page, or the page's QR code as an image), the notice the pay service sends once an order is paid,
// order queries, the pay panel's notice and the users' vouchers. Held in memory; each order is one of
// the account's recharge records (UserCenterActions), unpaid until it is paid.
package sdkserver;

import static sdkserver.SdkServer.fail;
import static sdkserver.SdkServer.map;
import static sdkserver.SdkServer.ok;
import static sdkserver.SdkServer.on;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class PayActions {
    static final String BASE = "http://127.0.0.1:" + SdkServer.PORT + "/v2022/";

    /** One order: what the game sells to whom, the voucher on it, and whether it is paid. */
    public static final class Order {
        public final String orderId;
        public final int uid;
        final String account;
        public final float money;
        final String productName;
        public String voucher = "";
        public String channel = "";
        public float paid;
        public boolean isPaid;
        public int payRequests;
        /** Its recharge record: date, product, money, "1" paid or "2" unpaid. */
        String[] record;

        Order(String orderId, Accounts.Account account, float money, String productName) {
            this.orderId = orderId;
            this.uid = account.uid;
            this.account = account.name;
            this.money = money;
            this.productName = productName;
            paid = money;
        }
    }

    /** A user's voucher: its money comes off an order of at least minOrderMoney. */
    static final class Voucher {
        final String code;
        final String title;
        final float money;
        final float minOrderMoney;
        final String expiredTime;
        boolean used;

        Voucher(String code, String title, float money, float minOrderMoney) {
            this.code = code;
            this.title = title;
            this.money = money;
            this.minOrderMoney = minOrderMoney;
            expiredTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30L * 86400000));
        }

        Map<String, Object> bean(boolean checked) {
            return map("code", code, "title", title, "money", money, "minOrderMoney", minOrderMoney,
                    "expiredTime", expiredTime, "checked", checked);
        }
    }

    private static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    private static final List<Voucher> VOUCHERS = new ArrayList<>();
    private static final Map<Voucher, Integer> OWNERS = new LinkedHashMap<>();
    private static String marquee;
    /**
     * Vouchers still to give, a setting of the start's: {account, code, title, money, minOrderMoney} each,
     * given to its account (addVoucher) at the account's next order, so the account may be made later.
     */
    public static volatile List<Map<String, Object>> vouchers = new ArrayList<>();

    private PayActions() {
    }

    /** The order, or null. */
    public static Order order(String orderId) {
        synchronized (Accounts.class) {
            return ORDERS.get(orderId);
        }
    }

    /** The orders so far, oldest first. */
    public static List<Order> orders() {
        synchronized (Accounts.class) {
            return new ArrayList<>(ORDERS.values());
        }
    }

    /** Gives the account a voucher, as the operator's back office does. */
    public static void addVoucher(String account, String code, String title, float money, float minOrderMoney) {
        synchronized (Accounts.class) {
            Voucher voucher = new Voucher(code, title, money, minOrderMoney);
            VOUCHERS.add(voucher);
            OWNERS.put(voucher, Accounts.BY_NAME.get(account).uid);
        }
    }

    /** Marks the order paid, as the pay service's notice does; false for an unknown order. */
    public static boolean markPaid(String orderId) {
        synchronized (Accounts.class) {
            Order order = ORDERS.get(orderId);
            if (order != null && !order.isPaid) {
                order.isPaid = true;
                order.record[2] = String.valueOf(Math.round(order.paid));
                order.record[3] = "1";
                Voucher voucher = voucher(order, order.voucher);
                if (voucher != null) {
                    voucher.used = true;
                }
            }
            return order != null;
        }
    }

    static void register() {
        SdkServer.onReset(() -> {
            ORDERS.clear();
            VOUCHERS.clear();
            OWNERS.clear();
            marquee = "充值如遇问题，请联系客服";
            vouchers = new ArrayList<>();
        });
        on("v2022/pay_order", p -> {
            Accounts.Account account = Accounts.session(p);
            if (account == null) {
                return fail(Accounts.LOGIN_OVERDUE, "登录已失效，请重新登录");
            }
            for (Map<String, Object> v : new ArrayList<>(vouchers)) {
                if (account.name.equals(v.get("account")) && vouchers.remove(v)) {
                    addVoucher(account.name, (String) v.get("code"), (String) v.get("title"),
                            ((Number) v.get("money")).floatValue(), ((Number) v.get("minOrderMoney")).floatValue());
                }
            }
            Order order = new Order("TW" + System.currentTimeMillis() + ORDERS.size(), account,
                    Float.parseFloat(p.getOrDefault("price", "0")), p.get("productName"));
            ORDERS.put(order.orderId, order);
            order.record = UserCenterActions.addRecord(account.name, new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                    order.productName, Math.round(order.money), false);
            Voucher best = null;
            for (Voucher v : usable(order)) {
                best = best == null || v.money > best.money ? v : best;
            }
            order.voucher = best == null ? "" : best.code;
            return ok(map("orderId", order.orderId, "voucher", best == null ? null : best.bean(true)));
        });
        on("v2022/pay_request", p -> {
            Order order = ORDERS.get(p.get("order_id"));
            if (order == null || order.isPaid) {
                return fail(1, order == null ? "订单不存在" : "订单已支付");
            }
            String code = p.getOrDefault("voucher", "");
            Voucher voucher = voucher(order, code);
            if (!code.isEmpty() && (voucher == null || !usable(order).contains(voucher))) {
                return fail(2, "代金券不可用");
            }
            order.voucher = code;
            order.channel = p.get("channel");
            order.paid = Math.max(0, order.money - (voucher == null ? 0 : voucher.money));
            order.payRequests++;
            String info = "out_trade_no=" + order.orderId + "&total_amount=" + String.format("%.2f", order.paid)
                    + "&subject=" + encode(order.productName) + "&notify_url=" + encode(BASE + "pay_notify");
            if (order.channel.endsWith("Qr")) {
                return ok(map("payInfo", BASE + "pay_qr?" + info));
            }
            return ok(map("payInfo", order.channel.startsWith("wap") ? BASE + "pay_page?" + info : info));
        });
        on("v2022/pay_qr", p -> map("image/png", qrCode(BASE + "pay_page?out_trade_no=" + p.get("out_trade_no"))));
        on("v2022/pay_notify", p -> "TRADE_SUCCESS".equals(p.get("trade_status")) && markPaid(p.get("out_trade_no"))
                ? ok(null) : fail(1, "订单不存在"));
        on("v2022/pay_query", p -> {
            Order order = ORDERS.get(p.get("order_id"));
            return order == null ? fail(2, "订单不存在") : order.isPaid ? map("errorCode", 0, "errorMessage", "支付成功")
                    : fail(1, "订单未支付");
        });
        on("v2022/pay_marquee", p -> ok(marquee == null ? null : map("title", marquee)));
        on("v2022/pay_vouchers", p -> {
            Order order = ORDERS.get(p.get("order_id"));
            if (order == null) {
                return fail(2, "订单不存在");
            }
            List<Object> list = new ArrayList<>();
            for (Voucher v : usable(order)) {
                list.add(v.bean(v.code.equals(p.get("voucher"))));
            }
            return ok(list);
        });
    }

    private static List<Voucher> usable(Order order) {
        List<Voucher> list = new ArrayList<>();
        for (Voucher v : VOUCHERS) {
            if (OWNERS.get(v) == order.uid && !v.used && v.minOrderMoney <= order.money) {
                list.add(v);
            }
        }
        return list;
    }

    private static Voucher voucher(Order order, String code) {
        for (Voucher v : VOUCHERS) {
            if (OWNERS.get(v) == order.uid && v.code.equals(code)) {
                return v;
            }
        }
        return null;
    }

    private static String encode(String text) {
        return URLEncoder.encode(text == null ? "" : text, StandardCharsets.UTF_8);
    }

    /** The QR code of the text, as a PNG image. */
    static byte[] qrCode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
