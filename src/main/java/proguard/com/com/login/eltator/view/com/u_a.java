package proguard.com.com.login.eltator.view.com;

import android.app.Activity;

import com.eltator.gamesdk.net.model.LoginInfo;

import java.util.List;

/**
 * The login dialog's account page under the name its back stack tags it with.
 */
public class u_a extends AccountLoginView {
    public u_a(Activity context, List<LoginInfo> loginInfos) {
        super(context, loginInfos);
    }
}
