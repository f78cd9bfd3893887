package proguard.com.com.core.com;

import com.eltator.gamesdk.status.TwBaseInfo;

/**
 * The app and channel the SDK runs for, as the SDK's start set them in TwBaseInfo (read when this
 * class is first used, after the start).
 */
public class AppConstants {

    public static String APP_ID = TwBaseInfo.gAppId;

    public static String CHANNEL_ID = TwBaseInfo.gChannelId;
}
