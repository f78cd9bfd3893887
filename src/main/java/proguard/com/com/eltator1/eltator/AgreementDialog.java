package proguard.com.com.eltator1.eltator;

import android.app.Activity;

import proguard.login.VerifyCodeDialog;

/**
 * The check a login view asks for before it logs in, when the SDK needs one: the tap-the-characters
 * dialog (VerifyCodeDialog). Passing it reaches the callback's onSuccess, which goes on to
 * onVerified and then onConfirm, so each caller implements only the step it names.
 */
public class AgreementDialog {

    public interface VerificationCallback {
        default void onSuccess() {
            onVerified();
        }

        default void onVerified() {
            onConfirm();
        }

        default void onConfirm() {
        }

        default void onFailure() {
        }

        default void onCancel() {
        }
    }

    private final Activity activity;
    private final VerificationCallback callback;

    public AgreementDialog(Activity activity, VerificationCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void show() {
        VerifyCodeDialog dialog = new VerifyCodeDialog();
        dialog.setCallback(callback);
        dialog.show(activity.getFragmentManager(), "twVerifyCodeDialog");
    }

    public void display() {
        show();
    }
}
