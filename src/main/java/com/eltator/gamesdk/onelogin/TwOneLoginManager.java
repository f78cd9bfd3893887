/*
 * Runs one-key login through NumberAuth. preGetToken fetches the device's number and reports the
 * result to the listener. requestToken opens the carrier's auth page and forwards its page-shown,
 * token and button events. The listener and the pre-fetched number are shared state on the single
 * instance. The listener should be set before either call, because events that arrive without one
 * are dropped.
 */
package com.eltator.gamesdk.onelogin;

import android.app.Activity;

import com.carrier.numberauth.NumberAuth;
import com.eltator.gamesdk.status.TwBaseInfo;

/**
 * One-key login over the carrier's number-auth service: pre-fetches the device's number, opens the
 * carrier's auth page and hands its token and buttons to the listener that is set.
 */
public class TwOneLoginManager {
    private static final TwOneLoginManager instance = new TwOneLoginManager();
    private AbstractTwOneLoginListener listener;
    /**
     * Set by every preGetToken call, and isPreGetTokenSuccess tests only whether it is non-null,
     * so a failed fetch clears any earlier number.
     */
    private String number;

    public static TwOneLoginManager getInstance() {
        return instance;
    }

    public TwOneLoginManager getHelper() {
        return this;
    }

    public void setAbstractTwOneLoginListener(AbstractTwOneLoginListener listener) {
        this.listener = listener;
    }

    public boolean isPreGetTokenSuccess() {
        return number != null;
    }

    public void preGetToken() {
        number = NumberAuth.preGetNumber(TwBaseInfo.gContext);
        // The number is stored before this check, so a pre-fetch still counts when no listener is
        // set.
        if (listener == null) {
            return;
        }
        if (number != null) {
            listener.onPreGetTokenSuccess(number, true);
        } else {
            listener.onPreGetTokenFail(-1, "未获取到本机号码");
        }
    }

    public void requestToken(Activity activity, String url, boolean regHidden, boolean closeable) {
        NumberAuth.openAuthPage(activity, url, !regHidden, closeable, new NumberAuth.Listener() {
            @Override
            public void onPageShown() {
                if (listener != null) {
                    listener.onAuthActivityCreate();
                }
            }

            @Override
            public void onToken(String token, String maskedNumber, String operator) {
                if (listener == null) {
                    return;
                }
                // A null token is reported as a failure with code -1 and the same message as a
                // failed pre-fetch.
                if (token != null) {
                    listener.onRequestTokenSuccess(token, maskedNumber, operator);
                } else {
                    listener.onRequestTokenFail(-1, "未获取到本机号码");
                }
            }

            @Override
            public void onEvent(int eventCode) {
                if (listener != null) {
                    listener.onOperationEvent(eventCode);
                }
            }
        });
    }
}
