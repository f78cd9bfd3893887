package com.eltator.gamesdk.manager;

import com.eltator.gamesdk.status.TwBaseInfo;

public class ChannelControlManager {

    /** Whether the game runs on one of the SDK's own channels (1 and 68), which keep its own colours. */
    public static boolean isEltator() {
        return "1".equals(TwBaseInfo.gChannelId) || "68".equals(TwBaseInfo.gChannelId);
    }
}
