package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * The user center's configuration from the server: the menu items, each naming the page it opens.
 */
public class PersonalCenterConfig extends BaseDataV2 {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<UiConfig> uiConfig;

        public List<UiConfig> getUiConfig() {
            return uiConfig;
        }

        public static class UiConfig {
            private String label;
            private String icon;
            /**
             * The page: account, security, vip, recharge_record, announcement, agreement,
             * bind_phone, delete_account or web (the page at url).
             */
            private String type;
            private String url;

            public String getLabel() {
                return label;
            }

            public String getIcon() {
                return icon;
            }

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
