package com.eltator.gamesdk.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * The order the server creates for a payment, with the vouchers the user may use on it.
 */
public class TWOrder implements Serializable {

    private String orderId;
    private List<VoucherBean> voucher;

    public String getOrderId() {
        return orderId;
    }

    public List<VoucherBean> getVoucher() {
        return voucher;
    }

    public static class VoucherBean implements Serializable {
        private String code;
        private String title;
        private float money;
        private float minOrderMoney;
        private String expiredTime;
        private boolean checked;

        public String getCode() {
            return code;
        }

        public String getTitle() {
            return title;
        }

        public float getMoney() {
            return money;
        }

        public float getMinOrderMoney() {
            return minOrderMoney;
        }

        public String getExpiredTime() {
            return expiredTime;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
