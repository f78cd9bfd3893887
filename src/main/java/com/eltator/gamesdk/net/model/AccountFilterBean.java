package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * Of the accounts sent, those that the server still holds.
 */
public class AccountFilterBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<LoginInfo> userList;

        public List<LoginInfo> getUserList() {
            return userList;
        }
    }
}
