package proguard.com.com.tanwan1.tanwan;

import com.eltator.gamesdk.onelogin.AbstractTwOneLoginListener;

/**
 * The one-key login listener under the name the login dialog uses.
 */
public class OneLoginListenerAdapter extends AbstractTwOneLoginListener {
}
