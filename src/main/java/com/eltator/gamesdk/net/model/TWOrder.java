/*
 * Carries an order that the server created for a payment: its id, and the voucher that came with
 * it. Both fields are filled from the response and are read only through getters.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;

/**
 * An order created at the server for a payment, with the voucher that goes with it.
 */
public class TWOrder {
    private String orderId;
    /**
     * Stays null when the response has no voucher field, because the JSON mapper leaves absent
     * fields unset, so callers check it before reading.
     */
    private VoucherBean voucher;

    public String getOrderId() {
        return orderId;
    }

    public VoucherBean getVoucher() {
        return voucher;
    }

    public static class VoucherBean implements Serializable {
        private float money;
        private float minOrderMoney;
        private String title;
        private String expiredTime;
        private boolean checked;
        private String code;

        public float getMoney() {
            return money;
        }

        public float getMinOrderMoney() {
            return minOrderMoney;
        }

        public String getTitle() {
            return title;
        }

        public String getExpiredTime() {
            return expiredTime;
        }

        public boolean isChecked() {
            return checked;
        }

        public String getCode() {
            return code;
        }
    }
}
