package proguard.com.com.eltator2;

import android.app.Activity;

import proguard.login.MobileLoginDialog;

/**
 * The page of MobileLoginDialog: phone number and SMS code. The dialog closes on the login's
 * LoginEvent 1.
 */
public class MobileLoginView extends PhoneLoginView {

    public MobileLoginView(Activity activity, MobileLoginDialog dialog) {
        super(activity);
    }
}
