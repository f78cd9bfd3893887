package proguard.com.com.eltator2;

import android.app.Activity;

/**
 * The register tab of the channel login dialog (ChannelLoginDialog).
 */
public class ChannelRegisterView extends RegisterView {

    public ChannelRegisterView(Activity activity) {
        super(activity);
    }
}
