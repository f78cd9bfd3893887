package com.eltator.gamesdk.data.source.payment;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.internal.Singleton;
import com.eltator.gamesdk.model.vo.Marquee;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.PayRecordBean;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.service.BaseService;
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
    public static final Singleton<PaymentRepository> singleton = new Singleton<PaymentRepository>() {
        @Override
        public PaymentRepository of() {
            return new PaymentRepository();
        }
    };

    private static final Gson GSON = new Gson();

    public static PaymentRepository provide() {
        return singleton.create();
    }

    /** A reply whose data the caller reads as its own type. */
    static class Reply extends BaseDataV2 {
        JsonElement data;
    }

    private interface Answer<T> {
        void onData(T bean);

        void onDataNotAvailable(int code, String msg);
    }

    private static <T extends BaseDataV2> void request(String action, Class<T> type, final Answer<T> answer, String... params) {
        TwHttpUtils.Builder builder = TwHttpUtils.getInstance().postV2().url(BaseService.V2_URL + action);
        for (int i = 0; i < params.length; i += 2) {
            builder.addParams(params[i], params[i + 1]);
        }
        builder.build().execute(new BaseCallback<T>(type) {
            @Override
            public void onNext(T bean) {
                if (bean.getErrorCode() == 0) {
                    answer.onData(bean);
                } else {
                    answer.onDataNotAvailable(bean.getErrorCode(), bean.getErrorMessage());
                }
            }

            @Override
            public void onError(int code, String msg, String data, String requestStr) {
                answer.onDataNotAvailable(code, msg);
            }
        });
    }

    /** Creates the order of the game's pay parameters; the server may put a voucher on it. */
    public void createOrder(TWPayParams params, final Contract.CreateOrderCallback callback) {
        List<String> fields = new ArrayList<>();
        for (Map.Entry<String, JsonElement> field : JsonUtils.fromJson(JsonUtils.toJson(params), JsonObject.class).entrySet()) {
            if (field.getValue().isJsonPrimitive()) {
                fields.add(field.getKey());
                fields.add(field.getValue().getAsString());
            }
        }
        request("pay_order", Reply.class, new Answer<Reply>() {
            @Override
            public void onData(Reply reply) {
                callback.onOrderCreated(GSON.fromJson(reply.data, TWOrder.class));
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                callback.onDataNotAvailable(code, msg);
            }
        }, fields.toArray(new String[0]));
    }

    /** Asks for the pay information of the order in the channel, with the voucher's code or "". */
    public void pay(String orderId, String channel, String voucher, final Contract.PayCallback callback) {
        request("pay_request", Reply.class, new Answer<Reply>() {
            @Override
            public void onData(Reply reply) {
                callback.onPayInfoLoaded(reply.data.getAsJsonObject().get("payInfo").getAsString());
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                callback.onDataNotAvailable(code, msg);
            }
        }, "order_id", orderId, "channel", channel, "voucher", voucher);
    }

    /** The order's state: onResultLoaded once it is paid, else the server's code and message. */
    public void query(String orderId, final Contract.QueryCallback callback) {
        request("pay_query", QueryOrderResultBean.class, new Answer<QueryOrderResultBean>() {
            @Override
            public void onData(QueryOrderResultBean bean) {
                callback.onResultLoaded(bean);
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                callback.onDataNotAvailable(code, msg);
            }
        }, "order_id", orderId);
    }

    /** The pay panel's notice; null when there is none. */
    public void loadMarquee(final Contract.GetMarqueeCallback callback) {
        request("pay_marquee", Reply.class, new Answer<Reply>() {
            @Override
            public void onData(Reply reply) {
                callback.onMarqueeLoaded(GSON.fromJson(reply.data, Marquee.class));
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                callback.onDataNotAvailable(code, msg);
            }
        });
    }

    /** The user's vouchers usable on the order, the one with the given code checked. */
    public void loadVouchers(String orderId, String voucher, final Contract.GetVouchersCallback callback) {
        request("pay_vouchers", Reply.class, new Answer<Reply>() {
            @Override
            public void onData(Reply reply) {
                callback.onVouchersLoaded(GSON.<List<TWOrder.VoucherBean>>fromJson(reply.data,
                        new TypeToken<List<TWOrder.VoucherBean>>() {
                        }.getType()));
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                callback.onDataNotAvailable(code, msg);
            }
        }, "order_id", orderId, "voucher", voucher);
    }

    /** The user's pay records of a month, given as "year-month" (such as "2024-9"). */
    public void loadPayRecord(String yearMonth, final Contract.GetPayRecordCallback callback) {
        String[] parts = yearMonth.split("-");
        Calendar month = Calendar.getInstance();
        month.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, 1);
        String start = String.format("%1$tY-%1$tm-01", month);
        String end = String.format("%1$tY-%1$tm-%2$02d", month, month.getActualMaximum(Calendar.DAY_OF_MONTH));
        request("pay_record", PayRecordBean.class, new Answer<PayRecordBean>() {
            @Override
            public void onData(PayRecordBean bean) {
                callback.onPayRecordLoaded(bean);
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                callback.onDataNotAvailable(code, msg);
            }
        }, "start_time", start, "end_time", end);
    }
}
