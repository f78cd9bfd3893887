package com.eltator.gamesdk.sql.dao;

/**
 * A payment kept in the local database while it is open: the order id and the pay parameters as JSON.
 */
public class Order {

    private String orderId;
    private String payParams;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayParams() {
        return payParams;
    }

    public void setPayParams(String payParams) {
        this.payParams = payParams;
    }
}
