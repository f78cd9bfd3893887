package com.eltator.gamesdk.data.source.payment;

import com.eltator.gamesdk.model.vo.Marquee;
import com.eltator.gamesdk.net.model.PayRecordBean;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.TWOrder;

import java.util.List;

/**
 * The callbacks of the payment data: each answers with its data or with the server's code and message.
 */
public interface Contract {

    interface CreateOrderCallback {
        void onOrderCreated(TWOrder order);

        void onDataNotAvailable(int code, String msg);
    }

    interface PayCallback {
        /** The channel's pay information: an order string for the pay app, or a page or QR image address. */
        void onPayInfoLoaded(String payInfo);

        void onDataNotAvailable(int code, String msg);
    }

    interface QueryCallback {
        void onResultLoaded(QueryOrderResultBean result);

        void onDataNotAvailable(int code, String msg);
    }

    interface GetMarqueeCallback {
        void onMarqueeLoaded(Marquee marquee);

        void onDataNotAvailable(int code, String msg);
    }

    interface GetVouchersCallback {
        void onVouchersLoaded(List<TWOrder.VoucherBean> vouchers);

        void onDataNotAvailable(int code, String msg);
    }

    interface GetPayRecordCallback {
        void onPayRecordLoaded(PayRecordBean payRecordBean);

        void onDataNotAvailable(int code, String msg);
    }
}
