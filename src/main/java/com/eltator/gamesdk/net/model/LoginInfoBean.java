package com.eltator.gamesdk.net.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The reply to a login: the account, its session (sessionId) and what the SDK shows after it.
 */
public class LoginInfoBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    /** The reply as JSON for the analytics' login event: the password left out. */
    public String toLoginEvent() {
        JsonObject json = new Gson().toJsonTree(this).getAsJsonObject();
        json.getAsJsonObject("data").remove("pwd");
        return json.toString();
    }

    public static class Data {
        private int uid;
        private String uname;
        private String pwd;
        private String token;
        private int reg;
        private boolean fcm;
        private int bindPhone;
        private int cancelResetLogin;
        private String cancelResetMsg;
        private int accountUpgrade;
        private String extension;
        private Dialog dialog;

        public int getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public String getPwd() {
            return pwd;
        }

        public String getToken() {
            return token;
        }

        public int getReg() {
            return reg;
        }

        public boolean isFcm() {
            return fcm;
        }

        public int getBindPhone() {
            return bindPhone;
        }

        public int getCancelResetLogin() {
            return cancelResetLogin;
        }

        public String getCancelResetMsg() {
            return cancelResetMsg;
        }

        /** 1 where the server offers this account the upgrade to a new name and password. */
        public int getAccountUpgrade() {
            return accountUpgrade;
        }

        public String getExtension() {
            return extension;
        }

        public Dialog getDialog() {
            return dialog;
        }

        /**
         * What a login that needs a further check asks for: the ID card or a code to the bound phone.
         */
        public static class Dialog {
            private String message;
            private boolean bindIdCard;
            private boolean bindPhone;
            private String phone;

            public String getMessage() {
                return message;
            }

            public boolean isBindIdCard() {
                return bindIdCard;
            }

            public boolean isBindPhone() {
                return bindPhone;
            }

            public String getPhone() {
                return phone;
            }
        }
    }
}
