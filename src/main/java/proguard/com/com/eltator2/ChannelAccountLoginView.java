package proguard.com.com.eltator2;

import android.app.Activity;

/**
 * The account tab of the channel login dialog (ChannelLoginDialog): the channel's account page.
 */
public class ChannelAccountLoginView extends AccountLoginView2 {

    public ChannelAccountLoginView(Activity activity) {
        super(activity);
    }
}
