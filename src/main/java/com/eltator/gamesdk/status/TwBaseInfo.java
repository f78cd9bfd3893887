package com.eltator.gamesdk.status;

import android.content.Context;

import com.eltator.gamesdk.net.model.LoginReturn;

/**
 * The SDK's state for this run: the context it was started with, the channel and app it runs for,
 * and the logged-in session.
 */
public class TwBaseInfo {

    public static Context gContext;

    public static String gChannelId = "";

    public static String gAppId = "";

    /** 1 when the account center offers the account upgrade. */
    public static int isHaveAccountUpgrade;

    /** The logged-in session; empty (no uid) without a login. */
    public static LoginReturn gSessionObj = new LoginReturn();
}
