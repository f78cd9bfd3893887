package com.eltator.gamesdk.net.model;

/**
 * The notices to show: one before login (bfItem) and one after (afItem).
 */
public class AnnouncementBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Item bfItem;
        private Item afItem;

        public Item getBfItem() {
            return bfItem;
        }

        public Item getAfItem() {
            return afItem;
        }

        /** show 1 shows it; type 1 a notice page, type 2 an activity page of the given aspect ratio. */
        public static class Item {
            private int show;
            private int type;
            private String url;
            private float aspectRatio;

            public int getShow() {
                return show;
            }

            public int getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public float getAspectRatio() {
                return aspectRatio;
            }
        }
    }
}
