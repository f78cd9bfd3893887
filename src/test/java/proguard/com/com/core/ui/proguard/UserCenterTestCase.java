package proguard.com.com.core.ui.proguard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.SdkTestCase;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.After;
import org.robolectric.shadows.ShadowToast;


/**
 * The user center as the SDK opens it, for a logged-in account, and the user's taps and typing.
 */
public abstract class UserCenterTestCase extends SdkTestCase {
    protected HomeMenuController center;

    @After
    public void noUpgradeOffered() {
        TwBaseInfo.isHaveAccountUpgrade = 0;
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
