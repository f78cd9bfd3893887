package sdkserver;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The SDK server's pay actions: orders created from the game's pay parameters, a pay request per
 * channel (an order string for the pay app, a pay page, or a QR code image), the notice the pay
 * service sends once an order is paid, order queries, the pay panel's notice, the user's vouchers
 * and pay records. Orders and vouchers are held in memory.
 */
public class PayActions {

    /** One order: what the game sells, for how much, and whether it is paid. */
    public static class Order {
        public String orderId, uid, cpOrderId, productName, voucherCode = "", channel = "";
        public float money, paid;
        public boolean isPaid;
        public long createTime, payTime;
        public int payRequests;
    }

    /** A voucher of a user: its amount comes off orders of at least minOrderMoney. */
    public static class Voucher {
        public String code, title, expiredTime;
        public float money, minOrderMoney;
        public boolean checked, used;
    }

    public static final Map<String, Order> orders = new LinkedHashMap<>();
    public static final Map<String, List<Voucher>> vouchers = new HashMap<>();
    public static String marquee = "充值如遇问题，请联系客服";
    private static int nextOrder = 1;
    private static final Gson gson = new Gson();

    /** Gives the user a voucher, as the operator's back office does. */
    public static synchronized void addVoucher(String uid, String code, String title, float money, float minOrderMoney) {
        Voucher v = new Voucher();
        v.code = code;
        v.title = title;
        v.money = money;
        v.minOrderMoney = minOrderMoney;
        v.expiredTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30L * 86400000));
        vouchers.computeIfAbsent(uid, k -> new ArrayList<>()).add(v);
    }

    /** Marks the order paid, as the pay service's notice does; false for an unknown order. */
    public static synchronized boolean markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            return false;
        }
        if (!order.isPaid) {
            order.isPaid = true;
            order.payTime = System.currentTimeMillis();
            Voucher voucher = voucher(order.uid, order.voucherCode);
            if (voucher != null) {
                voucher.used = true;
            }
        }
        return true;
    }

    static synchronized String createOrder(String uid, Map<String, String> p) {
        Order order = new Order();
        order.orderId = "TW" + System.currentTimeMillis() + (nextOrder++);
        order.uid = uid;
        order.cpOrderId = p.get("orderID");
        order.productName = p.get("productName");
        order.money = Float.parseFloat(p.getOrDefault("price", "0"));
        order.createTime = System.currentTimeMillis();
        Voucher best = null;
        for (Voucher v : usable(order)) {
            if (best == null || v.money > best.money) {
                best = v;
            }
        }
        order.voucherCode = best == null ? "" : best.code;
        orders.put(order.orderId, order);
        Map<String, Object> data = new HashMap<>();
        data.put("orderId", order.orderId);
        data.put("voucher", best == null ? null : copy(best, true));
        return ok("", data);
    }

    static synchronized String payRequest(String base, Map<String, String> p) throws Exception {
        Order order = orders.get(p.get("order_id"));
        if (order == null || order.isPaid) {
            return fail(1, order == null ? "订单不存在" : "订单已支付");
        }
        String code = p.getOrDefault("voucher", "");
        Voucher voucher = voucher(order.uid, code);
        if (!code.isEmpty() && (voucher == null || !usable(order).contains(voucher))) {
            return fail(2, "代金券不可用");
        }
        order.voucherCode = code;
        order.channel = p.get("channel");
        order.paid = Math.max(0, order.money - (voucher == null ? 0 : voucher.money));
        order.payRequests++;
        String info = "out_trade_no=" + order.orderId + "&total_amount=" + String.format("%.2f", order.paid)
                + "&subject=" + URLEncoder.encode(order.productName == null ? "" : order.productName, "UTF-8")
                + "&notify_url=" + URLEncoder.encode(base + "?do=pay_notify", "UTF-8");
        Map<String, Object> data = new HashMap<>();
        if (order.channel.endsWith("Qr")) {
            data.put("payInfo", base + "?do=pay_qr&" + info);
        } else if (order.channel.startsWith("wap")) {
            data.put("payInfo", base + "?do=pay_page&" + info);
        } else {
            data.put("payInfo", info);
        }
        return ok("", data);
    }

    /** The QR code of the pay page, as a PNG image. */
    static byte[] qrImage(String payPage) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(payPage, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static synchronized String notify(Map<String, String> p) {
        boolean done = "TRADE_SUCCESS".equals(p.get("trade_status")) && markPaid(p.get("out_trade_no"));
        return done ? "success" : "fail";
    }

    static synchronized String query(Map<String, String> p) {
        Order order = orders.get(p.get("order_id"));
        if (order == null) {
            return fail(2, "订单不存在");
        }
        return order.isPaid ? ok("支付成功", null) : fail(1, "订单未支付");
    }

    static synchronized String marquee() {
        Map<String, Object> data = new HashMap<>();
        data.put("title", marquee);
        return ok("", marquee == null ? null : data);
    }

    static synchronized String listVouchers(Map<String, String> p) {
        Order order = orders.get(p.get("order_id"));
        if (order == null) {
            return fail(2, "订单不存在");
        }
        List<Voucher> list = new ArrayList<>();
        for (Voucher v : usable(order)) {
            list.add(copy(v, v.code.equals(p.getOrDefault("voucher", ""))));
        }
        return ok("", list);
    }

    /**
     * The user's orders created from start_time to end_time (days, yyyy-MM-dd, both included),
     * newest first, filtered by status ("1" paid, "0" unpaid, else all) and paged by index and limit;
     * the total is of the paid ones.
     */
    static synchronized String records(String uid, Map<String, String> p) throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long start = day.parse(p.get("start_time")).getTime();
        long end = day.parse(p.get("end_time")).getTime() + 86400000L;
        String status = p.getOrDefault("status", "");
        int index = Integer.parseInt(p.getOrDefault("index", "1"));
        int limit = Integer.parseInt(p.getOrDefault("limit", "50"));
        List<Map<String, Object>> list = new ArrayList<>();
        float total = 0;
        for (Order o : orders.values()) {
            if (!o.uid.equals(uid) || o.createTime < start || o.createTime >= end
                    || (status.equals("1") && !o.isPaid) || (status.equals("0") && o.isPaid)) {
                continue;
            }
            Map<String, Object> r = new HashMap<>();
            r.put("orderId", o.orderId);
            r.put("productName", o.productName);
            r.put("money", String.format("%.2f", o.isPaid ? o.paid : o.money));
            r.put("payTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(o.isPaid ? o.payTime : o.createTime)));
            r.put("status", o.isPaid ? "已支付" : "未支付");
            list.add(0, r);
            total += o.isPaid ? o.paid : 0;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("total", list.size());
        data.put("totalMoney", String.format("%.2f", total));
        data.put("list", list.subList(Math.min(list.size(), (index - 1) * limit), Math.min(list.size(), index * limit)));
        return ok("", data);
    }

    private static List<Voucher> usable(Order order) {
        List<Voucher> list = new ArrayList<>();
        for (Voucher v : vouchers.getOrDefault(order.uid, new ArrayList<>())) {
            if (!v.used && v.minOrderMoney <= order.money) {
                list.add(v);
            }
        }
        return list;
    }

    private static Voucher voucher(String uid, String code) {
        for (Voucher v : vouchers.getOrDefault(uid, new ArrayList<>())) {
            if (v.code.equals(code)) {
                return v;
            }
        }
        return null;
    }

    private static Voucher copy(Voucher v, boolean checked) {
        Voucher c = gson.fromJson(gson.toJson(v), Voucher.class);
        c.checked = checked;
        return c;
    }

    private static String ok(String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errorCode", 0);
        reply.put("errorMessage", msg);
        reply.put("data", data);
        return gson.toJson(reply);
    }

    private static String fail(int code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errorCode", code);
        reply.put("errorMessage", msg);
        return gson.toJson(reply);
    }
}
