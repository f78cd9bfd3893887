package com.eltator.gamesdk.status;

import android.content.Context;

/**
 * The SDK's state for this run: the context it was started with, the channel and app it runs for,
 * and the logged-in session.
 */
public class TwBaseInfo {

    public static Context gContext;

    public static String gChannelId = "";

    public static String gAppId = "";

    public static boolean isHaveAccountUpgrade;
}
