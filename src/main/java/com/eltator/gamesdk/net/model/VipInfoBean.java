package com.eltator.gamesdk.net.model;

import java.io.Serializable;

/**
 * The account's VIP level and growth from the server.
 */
public class VipInfoBean extends BaseDataV2 implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String vipName;
        /**
         * The growth towards the next level, from 0 to 1.
         */
        private float bar;
        private int vipUpNeed;
        private String vipNextLevel;
        /**
         * The address of the VIP rule page.
         */
        private String vipDesc;

        public String getVipName() {
            return vipName;
        }

        public float getBar() {
            return bar;
        }

        public int getVipUpNeed() {
            return vipUpNeed;
        }

        public String getVipNextLevel() {
            return vipNextLevel;
        }

        public String getVipDesc() {
            return vipDesc;
        }
    }
}
