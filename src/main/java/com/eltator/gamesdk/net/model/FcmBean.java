package com.eltator.gamesdk.net.model;

/**
 * The anti-addiction answer for an account: fcm 1 once it passed the real-name check; authentication 1
 * when the server asks for the check now (unlock 1: the player may put it off); the tips for a minor.
 */
public class FcmBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int fcm;
        private int authentication;
        private int unlock;
        private String counselingPhone;
        private AntiOauthContent antiOauthContent;

        public int getFcm() {
            return fcm;
        }

        public int getAuthentication() {
            return authentication;
        }

        public int getUnlock() {
            return unlock;
        }

        public String getCounselingPhone() {
            return counselingPhone;
        }

        public AntiOauthContent getAntiOauthContent() {
            return antiOauthContent;
        }
    }
}
