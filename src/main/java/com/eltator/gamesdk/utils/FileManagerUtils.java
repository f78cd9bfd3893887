package com.eltator.gamesdk.utils;

import android.content.Context;

/**
 * The ad position (agent) and channel position (site) that this device keeps for the SDK.
 */
public class FileManagerUtils {

    public static void delLocalAgentId(Context context) {
        SPUtils.put(context, "agent_id", "");
    }

    public static void delLocalSiteId(Context context) {
        SPUtils.put(context, "site_id", "");
    }
}
