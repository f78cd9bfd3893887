/*
 * Each method posts one v2 action and turns the reply into the callback's type. Most replies are
 * read as Reply, which keeps data as raw JSON, so each method parses it with the shared Gson into
 * a TWOrder, a pay-info string, a Marquee or a voucher list. Order queries and pay records are
 * read straight into their beans. createOrder flattens the game's pay parameters into request
 * pairs, and loadPayRecord turns a year and month into a date range.
 */
package com.eltator.gamesdk.data.source.payment;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.internal.Singleton;
import com.eltator.gamesdk.model.vo.Marquee;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.http.V2Callback;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.PayRecordBean;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.utils.JsonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The payment data at the SDK server (v2 actions, errorCode 0 for success): orders, the pay request
 * of a channel, order queries, the pay panel's notice, vouchers and pay records.
 */
public class PaymentRepository {
    /**
     * of() builds the repository that singleton.create() hands to provide().
     */
    public static final Singleton<PaymentRepository> singleton = new Singleton<PaymentRepository>() {
        @Override
        public PaymentRepository of() {
            return new PaymentRepository();
        }
    };

    /**
     * One Gson shared by all replies; here it only reads JSON.
     */
    private static final Gson GSON = new Gson();

    public static PaymentRepository provide() {
        return singleton.create();
    }

    /** A reply whose data the caller reads as its own type. */
    static class Reply extends BaseDataV2 {
        /**
         * Kept as a JsonElement so one reply class serves replies whose data is an object, a list
         * or absent.
         */
        JsonElement data;
    }

    /** Creates the order of the game's pay parameters; the server may put a voucher on it. */
    public void createOrder(TWPayParams params, final Contract.CreateOrderCallback callback) {
        List<String> fields = new ArrayList<>();
        // The params object is written to JSON and read back as a JsonObject so its fields can be
        // walked by the names Gson gives them.
        for (Map.Entry<String, JsonElement> field : JsonUtils.fromJson(JsonUtils.toJson(params), JsonObject.class).entrySet()) {
            // Only primitive fields are sent: nested objects and arrays are skipped, and fields
            // Gson leaves out of the JSON never appear. A number is sent as its JSON text, so an
            // int 600 goes as "600".
            if (field.getValue().isJsonPrimitive()) {
                fields.add(field.getKey());
                fields.add(field.getValue().getAsString());
            }
        }
        // The list alternates key and value, the shape addParams takes.
        TwHttpUtils.getInstance().postV2("pay_order").addParams(fields.toArray(new String[0]))
                .build().execute(new V2Callback<Reply>(Reply.class) {
                    @Override
                    public void onSuccess(Reply reply) {
                        // The order is parsed from data, so a voucher the server put on it arrives
                        // inside the TWOrder.
                        callback.onOrderCreated(GSON.fromJson(reply.data, TWOrder.class));
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.onDataNotAvailable(code, msg);
                    }
                });
    }

    /** Asks for the pay information of the order in the channel, with the voucher's code or "". */
    public void pay(String orderId, String channel, String voucher, final Contract.PayCallback callback) {
        // The three pairs go in one addParams call.
        TwHttpUtils.getInstance().postV2("pay_request").addParams("order_id", orderId, "channel", channel, "voucher", voucher)
                .build().execute(new V2Callback<Reply>(Reply.class) {
                    @Override
                    public void onSuccess(Reply reply) {
                        // payInfo is read as a field of the data object and handed on as a string.
                        callback.onPayInfoLoaded(reply.data.getAsJsonObject().get("payInfo").getAsString());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.onDataNotAvailable(code, msg);
                    }
                });
    }

    /** The order's state: onResultLoaded once it is paid, else the server's code and message. */
    public void query(String orderId, final Contract.QueryCallback callback) {
        // The reply is parsed straight into QueryOrderResultBean; the caller gets it only on
        // errorCode 0.
        TwHttpUtils.getInstance().postV2("pay_query").addParams("order_id", orderId)
                .build().execute(new V2Callback<QueryOrderResultBean>(QueryOrderResultBean.class) {
                    @Override
                    public void onSuccess(QueryOrderResultBean bean) {
                        callback.onResultLoaded(bean);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.onDataNotAvailable(code, msg);
                    }
                });
    }

    /** The pay panel's notice; null when there is none. */
    public void loadMarquee(final Contract.GetMarqueeCallback callback) {
        TwHttpUtils.getInstance().postV2("pay_marquee").build().execute(new V2Callback<Reply>(Reply.class) {
            @Override
            public void onSuccess(Reply reply) {
                // Gson gives null when data is absent or JSON null, which is how the caller learns
                // there is no notice.
                callback.onMarqueeLoaded(GSON.fromJson(reply.data, Marquee.class));
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onDataNotAvailable(code, msg);
            }
        });
    }

    /** The user's vouchers usable on the order, the one with the given code checked. */
    public void loadVouchers(String orderId, String voucher, final Contract.GetVouchersCallback callback) {
        TwHttpUtils.getInstance().postV2("pay_vouchers").addParams("order_id", orderId, "voucher", voucher)
                .build().execute(new V2Callback<Reply>(Reply.class) {
                    @Override
                    public void onSuccess(Reply reply) {
                        // The TypeToken keeps the element type at run time, so data parses into a
                        // list of VoucherBean rather than a list of maps.
                        callback.onVouchersLoaded(GSON.<List<TWOrder.VoucherBean>>fromJson(reply.data,
                                new TypeToken<List<TWOrder.VoucherBean>>() {
                                }.getType()));
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.onDataNotAvailable(code, msg);
                    }
                });
    }

    /** The user's pay records of a month, given as "year-month" (such as "2024-9"). */
    public void loadPayRecord(String yearMonth, final Contract.GetPayRecordCallback callback) {
        // yearMonth must hold a year and a month separated by "-", with the month counted from 1.
        String[] parts = yearMonth.split("-");
        Calendar month = Calendar.getInstance();
        // Calendar months start at 0, hence the minus one; the date becomes the first of that
        // month.
        month.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, 1);
        // %tm pads the month to two digits, so "2023-2" starts at "2023-02-01".
        String start = String.format("%1$tY-%1$tm-01", month);
        // The last day is the month's actual length: "2023-2" ends at "2023-02-28" and "2024-2" at
        // "2024-02-29".
        String end = String.format("%1$tY-%1$tm-%2$02d", month, month.getActualMaximum(Calendar.DAY_OF_MONTH));
        // The range goes as start_time and end_time.
        TwHttpUtils.getInstance().postV2("pay_record").addParams("start_time", start, "end_time", end)
                .build().execute(new V2Callback<PayRecordBean>(PayRecordBean.class) {
                    @Override
                    public void onSuccess(PayRecordBean bean) {
                        callback.onPayRecordLoaded(bean);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        callback.onDataNotAvailable(code, msg);
                    }
                });
    }
}
