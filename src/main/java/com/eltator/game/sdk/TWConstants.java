package com.eltator.game.sdk;

public class TWConstants {

    /** Whether the login dialog opens on the account page. */
    public static boolean ISUPDATA_ACCOUNT = false;

    /** The server's error code for a session that is no longer valid. */
    public static final int LOGIN_OVERDUE = 30010003;
}
