package com.eltator.gamesdk.net.model;

/**
 * A free account name with a password, offered for a quick registration.
 */
public class FastRegisterBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String uname;
        private String pwd;

        public String getUname() {
            return uname;
        }

        public String getPwd() {
            return pwd;
        }
    }
}
