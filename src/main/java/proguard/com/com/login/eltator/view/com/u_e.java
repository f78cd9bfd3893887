package proguard.com.com.login.eltator.view.com;

import android.app.Activity;

/**
 * The login dialog's main (phone number) page under the name its back stack tags it with.
 */
public class u_e extends PhoneLoginView {
    public u_e(Activity activity) {
        super(activity);
    }
}
