package com.eltator.gamesdk.net.model;

import java.io.Serializable;

/**
 * Whether to ask the player to bind a phone after login, how ("dialog") and with what words.
 */
public class CheckBindPhoneBean extends BaseDataV2 {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String playero;
        private DataTips dataTips;

        public String getPlayero() {
            return playero;
        }

        public DataTips getDataTips() {
            return dataTips;
        }
    }

    public static class DataTips implements Serializable {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
