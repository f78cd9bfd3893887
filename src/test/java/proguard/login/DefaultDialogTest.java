/*
 * Shows the shared default dialog twice in a row under the same tag and checks that it ends up as
 * the fragment under that tag, showing the content set on it. The static instance is cleared
 * first, so the test starts without an instance left from earlier tests.
 */
package proguard.login;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.eltator.gamesdk.SdkTestCase;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.Test;

public class DefaultDialogTest extends SdkTestCase {

    @Test
    public void theSharedDialogShownTwiceInARowShowsOnce() {
        initSdk();
        DefaultDialog.instance = null;
        DefaultDialog dialog = DefaultDialog.getInstance().setContent("确定退出吗？");
        dialog.show(activity.getFragmentManager(), "twDefaultDialog");
        dialog.show(activity.getFragmentManager(), "twDefaultDialog");
        phone.settle();
        assertEquals(dialog, activity.getFragmentManager().findFragmentByTag("twDefaultDialog"));
        assertEquals("确定退出吗？", ((TextView) dialog.getDialog().findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_content"))).getText().toString());
    }
}
