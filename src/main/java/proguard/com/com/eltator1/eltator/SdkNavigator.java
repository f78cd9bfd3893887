package proguard.com.com.eltator1.eltator;

import android.app.Activity;

import com.eltator.game.sdk.plugin.SDKPlugin;

/**
 * Where the SDK goes after an account step, by the step's number: after PHONE_BOUND the game is told
 * that the login info changed, as the user center's phone page does.
 */
public class SdkNavigator {

    public static final int PHONE_BOUND = 4;

    private static final SdkNavigator INSTANCE = new SdkNavigator();

    public static SdkNavigator getInstance() {
        return INSTANCE;
    }

    public boolean navigate(Activity activity, int step) {
        if (step == PHONE_BOUND) {
            SDKPlugin.getInstance().getPluginResultListener().onUpdateLoginInfo();
            return true;
        }
        return false;
    }
}
