package com.eltator.gamesdk.net.model;

public class CheckAccountHasPhoneBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String phone;

        /** The account's bound phone, empty without one. */
        public String getPhone() {
            return phone;
        }
    }
}
