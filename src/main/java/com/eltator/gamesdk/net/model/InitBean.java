/*
 * The parsed reply of the server's init, split into the login views' switches (uiConfig) and
 * customer service's fields (customer). Each switch is an int, so a key the reply leaves out reads
 * the same as an explicit 0.
 */
package com.eltator.gamesdk.net.model;

/**
 * The SDK's configuration from the server's init, kept as "INITLOGINDATA".
 */
public class InitBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private UiConfig uiConfig;
        private Customer customer;

        public UiConfig getUiConfig() {
            return uiConfig;
        }

        public Customer getCustomer() {
            return customer;
        }
    }

    public static class UiConfig {
        private int showBuoy;
        private int regHidden;
        private int passportCheck;
        private int agreeCheck;
        private int needVerify;
        /**
         * Stays null when the reply has no such object, so check it before calling
         * getOnceLoginStatus.
         */
        private OnceLoginData onceLoginData;

        public int getShowBuoy() {
            return showBuoy;
        }

        public int getRegHidden() {
            return regHidden;
        }

        public int getPassportCheck() {
            return passportCheck;
        }

        /** 1: the login views show the agreement's check box. */
        public int getAgreeCheck() {
            return agreeCheck;
        }

        /** 1: a login asks for the agreement's confirmation first. */
        public int getNeedVerify() {
            return needVerify;
        }

        public OnceLoginData getOnceLoginData() {
            return onceLoginData;
        }
    }

    public static class OnceLoginData {
        private int onceLoginStatus;

        public int getOnceLoginStatus() {
            return onceLoginStatus;
        }
    }

    /**
     * Plain strings as the server sent them; any the reply omits stays null.
     */
    public static class Customer {
        private String onkf;
        private String gzh_url;
        private String gzh;
        private String follow_tips;

        public String getOnkf() {
            return onkf;
        }

        public String getGzh_url() {
            return gzh_url;
        }

        public String getGzh() {
            return gzh;
        }

        public String getFollow_tips() {
            return follow_tips;
        }
    }
}
