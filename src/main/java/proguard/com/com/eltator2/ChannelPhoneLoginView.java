package proguard.com.com.eltator2;

import android.content.Context;

/**
 * The phone tab of the channel login dialog (ChannelLoginDialog): phone number and SMS code.
 */
public class ChannelPhoneLoginView extends PhoneLoginView {

    public ChannelPhoneLoginView(Context context) {
        super(context);
    }
}
