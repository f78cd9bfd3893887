/*
 * A parsed page of pay records for a time span: data holds the count, the sum as text and the
 * records. Each record has its order, product, amount, time and status, all as strings. Amounts
 * arrive as text, so sums or comparisons need parsing first.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * The user's pay records for a time span, with their total.
 */
public class PayRecordBean extends BaseDataV2 {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int total;
        private String totalMoney;
        private List<Record> list;

        public int getTotal() {
            return total;
        }

        public String getTotalMoney() {
            return totalMoney;
        }

        public List<Record> getList() {
            return list;
        }
    }

    public static class Record {
        private String orderId;
        private String productName;
        private String money;
        private String payTime;
        /**
         * Kept as the server's string; nothing here checks its values.
         */
        private String status;

        public String getOrderId() {
            return orderId;
        }

        public String getProductName() {
            return productName;
        }

        public String getMoney() {
            return money;
        }

        public String getPayTime() {
            return payTime;
        }

        public String getStatus() {
            return status;
        }
    }
}
