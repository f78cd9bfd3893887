package proguard.com.com.core.ui.proguard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.SdkTestCase;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.After;
import org.robolectric.shadows.ShadowToast;

import proguard.com.com.tanwan6.LoadingHelper;

/**
 * The user center as the SDK opens it, for a logged-in account, and the user's taps and typing.
 */
public abstract class UserCenterTestCase extends SdkTestCase {
    protected HomeMenuController center;

    /** A page left while it loads keeps the SDK's one spinner; it goes with the test's activity. */
    @After
    public void closeSpinner() {
        LoadingHelper.dismiss();
    }

    /** Opens the user center as TwPluginListener does, at the page child_jump names (null: the first). */
    protected void openCenter(String childJump) {
        center = new HomeMenuController();
        Bundle bundle = new Bundle();
        bundle.putString("child_jump", childJump);
        center.setArguments(bundle);
        center.show(activity, "HomeMenuDialogFragment");
        await(() -> center.menuAdapter != null && center.menuAdapter.getCount() > 0 && page() != null);
    }

    protected Fragment page() {
        return center.getChildFragmentManager().findFragmentById(id("eltator_fl_content"));
    }

    protected static int id(String name) {
        return TwUtils.addRInfo("id", name);
    }

    protected static View find(View root, String name) {
        View view = root.findViewById(id(name));
        assertTrue(name + " shown", view != null && view.isShown());
        return view;
    }

    protected static void tap(View root, String name) {
        find(root, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(View root, String name, String text) {
        ((TextView) find(root, name)).setText(text);
    }

    protected static String text(View root, String name) {
        return ((TextView) find(root, name)).getText().toString();
    }

    /** "ok" when the account logs in with the password, else the server's refusal. */
    protected static String tryLogin(String name, String pwd) {
        String[] result = new String[1];
        AccessRepository.provide().loginByAccount(name, pwd, new Contract.LoginCallback() {
            public void onLoginSuccess(LoginInfoBean bean) { result[0] = "ok"; }
            public void onLoginFail(int code, String msg, String data, String requestStr) { result[0] = msg; }
        });
        await(() -> result[0] != null);
        return result[0];
    }

    /** The dialog fragment shown under the tag, once it is. */
    protected android.app.DialogFragment dialog(String tag) {
        await(() -> activity.getFragmentManager().findFragmentByTag(tag) != null
                && ((android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Lets the fast-click guard's time pass (Util.isFastDoubleClick), so the next tap counts. */
    protected static void afterFastClickTime() {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for a toast with this text. */
    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
