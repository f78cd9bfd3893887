/*
 * Maps the server's version-check reply: data holds the tip to show, the download path, the
 * version name and the update and download types, all kept as strings from the response.
 */
package com.eltator.gamesdk.net.model;

/**
 * A newer version of the game at the server.
 */
public class VersionUpdateBean extends BaseDataV2 {
    /**
     * Null when the reply has no data object; the getters below return each field unchanged.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String updateTip;
        private String downloadPath;
        private String sdkVersionName;
        private String updateType;
        private String downloadType;

        public String getUpdateTip() {
            return updateTip;
        }

        public String getDownloadPath() {
            return downloadPath;
        }

        public String getSdkVersionName() {
            return sdkVersionName;
        }

        public String getUpdateType() {
            return updateType;
        }

        public String getDownloadType() {
            return downloadType;
        }
    }
}
