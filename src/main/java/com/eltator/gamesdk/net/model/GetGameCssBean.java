/*
 * Customer service's contacts as parsed from the reply, nested under data; a value the reply
 * leaves out stays null, or 0 for onkf_unread. It does not extend BaseData, so it carries no ret
 * or msg. Both classes are Serializable, so the bean can be put in an Intent or Bundle as one
 * object.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;

/**
 * Customer service's contacts (do=getGameCss).
 */
public class GetGameCssBean implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /** QQ group key, WeChat official account, hotline, web chat page, QQ of the service. */
        private String pyq;
        private String gzh;
        private String kft;
        private String onkf;
        private String kfq;
        private int onkf_unread;

        public String getPyq() {
            return pyq;
        }

        public String getGzh() {
            return gzh;
        }

        public String getKft() {
            return kft;
        }

        public String getOnkf() {
            return onkf;
        }

        public String getKfq() {
            return kfq;
        }

        public int getOnkf_unread() {
            return onkf_unread;
        }
    }
}
