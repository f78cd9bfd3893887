/*
 * The parsed reply fetched before the SDK starts: the agreement dialog, the account deletion
 * dialog and the permissions for the first start, all under data. The nested types mirror the
 * reply's objects, so a missing object leaves its getter returning null. Check for null before
 * reading a dialog's fields.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * What the server gives before the SDK starts: the agreement and the account deletion texts.
 */
public class InitBeforeBean extends BaseDataV2 {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private UserOnceDetailDTO userOnceDetail;
        private LogOutDetailDTO logoutDetail;
        /**
         * The permission names as sent; null rather than empty when the reply has none.
         */
        private List<String> permissions;

        public UserOnceDetailDTO getUserOnceDetail() {
            return userOnceDetail;
        }

        public LogOutDetailDTO getLogoutDetail() {
            return logoutDetail;
        }

        /** The permissions the game asks for at its first start. */
        public List<String> getPermissions() {
            return permissions;
        }

        /** The agreement: winSwitch 1 shows it; keyword lists its documents, named in its content. */
        public static class UserOnceDetailDTO {
            /**
             * Reads as 0 when the reply leaves it out.
             */
            private int winSwitch;
            private String title;
            private String content;
            /**
             * Each entry pairs a document's name with the address of its page.
             */
            private List<Keyword> keyword;

            public int getWinSwitch() {
                return winSwitch;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public List<Keyword> getKeyword() {
                return keyword;
            }

            public static class Keyword {
                private String name;
                private String url;

                public String getName() {
                    return name;
                }

                public String getUrl() {
                    return url;
                }
            }
        }

        /** The account deletion dialog: type 2 asks for confirmation. */
        public static class LogOutDetailDTO {
            /**
             * A switch of its own, separate from the agreement's; the dialog's title, body and
             * commit text follow.
             */
            private int winSwitch;
            private String gameTitle;
            private String gameText;
            private int type;
            private String commitText;

            public int getWinSwitch() {
                return winSwitch;
            }

            public String getGameTitle() {
                return gameTitle;
            }

            public String getGameText() {
                return gameText;
            }

            public int getType() {
                return type;
            }

            public String getCommitText() {
                return commitText;
            }
        }
    }
}
