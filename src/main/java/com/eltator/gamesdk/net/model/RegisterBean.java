/*
 * Holds the server's reply to registration: the data object, filled from the response body,
 * carries the new account's name, user id and password.
 */
package com.eltator.gamesdk.net.model;

public class RegisterBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String uname;
        private String uid;
        private String pwd;

        public String getUname() {
            return uname;
        }

        /** The password of an account the server made up (fastreg). */
        public String getPwd() {
            return pwd;
        }

        public String getUid() {
            return uid;
        }
    }
}
