package com.eltator.gamesdk.eventbus.event;

/**
 * The result of a payment app: 10 paid, 11 failed, 33 cancelled, 10033 an error told by the message.
 */
public class PayResultEvent {

    private final int payCode;
    private final String msg;

    public PayResultEvent(int payCode, String msg) {
        this.payCode = payCode;
        this.msg = msg;
    }

    public int getPayCode() {
        return payCode;
    }

    public String getMsg() {
        return msg;
    }
}
