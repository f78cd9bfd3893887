package proguard.com.com.eltator2;

import android.app.Activity;

import proguard.login.LoginAccountDialog;

/**
 * The register page of the older login dialog (proguard.login.LoginDialog): the quick registration,
 * with the account the server makes up, which the player may change.
 */
public class RegisterView extends QuickRegisterView {

    public RegisterView(Activity activity) {
        super(activity, (LoginAccountDialog) null);
    }
}
