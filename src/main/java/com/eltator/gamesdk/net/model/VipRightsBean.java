package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * The VIP rights: each with its explanation, and whether the account's level unlocks it.
 */
public class VipRightsBean extends BaseDataV2 {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String title;
        private String icon;
        /**
         * "true" when unlocked.
         */
        private String status;
        /**
         * What a locked right shows, such as the level that unlocks it.
         */
        private String text;
        private String desc;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getStatus() {
            return status;
        }

        public String getText() {
            return text;
        }

        public String getDesc() {
            return desc;
        }
    }
}
