package proguard.com.com.login.eltator.view.com;

import android.app.Activity;

/**
 * The login dialog's one-key login page under the name its back stack tags it with.
 */
public class u_f extends OneKeyLoginView {
    public u_f(Activity activity, boolean closeable) {
        super(activity, closeable);
    }
}
