/*
 * Checks the float ball and the dialogs its menu opens, from a logged-in game talking to the
 * SdkServer test server. Each test starts from the login in the @Before method. The helpers tap a
 * view and then drain the main looper, open a menu entry by tapping the ball first, and read a
 * dialog's list adapter so await can follow the server's answers. Some tests change server actions
 * or device state and check how the screens handle late, empty or refused replies.
 */
package com.eltator.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.net.model.GiftDatas;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TurnHideSensorUtils;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import proguard.com.com.com.BaseListAdapter;
import proguard.login.GiftCodeDialog;
import proguard.login.GiftContentDialog;
import proguard.login.WebViewDialog;
import sdkserver.Accounts;
import sdkserver.FloatActions;
import sdkserver.SdkServer;

/**
 * The float ball after login and the screens its menu opens, against the server stand-in.
 */
public class FloatJobsTest extends SdkTestCase {

    /** The game starts and the player logs in with an account that has a phone (no bind-phone tips). */
    @Before
    public void loginShowsTheFloatBall() {
        // The account has to exist on the server before login is called.
        Accounts.add("player1", "secret1", "13800000001");
        startGame();
        login("player1", "secret1");
    }

    private View find(View root, String id) {
        return root.findViewById(TwUtils.addRInfo("id", id));
    }

    private void tap(View view) {
        view.performClick();
        // Idling the main looper runs whatever the click posted, such as fragment transactions,
        // before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a float menu entry and gives the dialog it shows. */
    private DialogFragment open(String entry, String tag) {
        View decor = activity.getWindow().getDecorView();
        tap(find(decor, "eltator_tv_float_ball"));
        tap(find(decor, entry));
        // Null when the entry showed nothing under that tag, so the caller fails on its next call.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private String clipboard() {
        // Reads the first clip item as text; it throws when nothing has been copied yet.
        return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void theBallLeadsToTheUserCenterGiftsAndServiceAndLogoutRemovesIt() {
        View ball = find(activity.getWindow().getDecorView(), "eltator_tv_float_ball");
        assertTrue(ball.isShown());
        assertTrue(open("eltator_tv_float_user", "HomeMenuDialogFragment").isVisible());
        assertTrue(open("eltator_tv_float_gift", "twGiftBagDialog").isVisible());
        assertTrue(open("eltator_tv_float_kf", "twContactCustomerServicesDialog").isVisible());
        // After js is handed changeAccount, the ball must be detached from the window, not just
        // hidden.
        js("changeAccount", "");
        assertFalse(ball.isAttachedToWindow());
    }

    @SuppressWarnings("unchecked")
    private BaseListAdapter<GiftDatas> giftList(DialogFragment dialog, String fragment, String list) {
        // The lists live in child fragments of the gift bag dialog, found by their tags.
        View root = dialog.getChildFragmentManager().findFragmentByTag(fragment).getView();
        return (BaseListAdapter<GiftDatas>) ((ListView) find(root, list)).getAdapter();
    }

    private View claimButton(BaseListAdapter<GiftDatas> gifts, int position) {
        // Builds a fresh row from the adapter's current data instead of reading the on-screen row,
        // so the row reflects the latest item.
        return find(gifts.getView(position, null, null), "eltator_btn_getgift");
    }

    @Test
    public void aClaimedGiftShowsItsCodeTurnsClaimedFillsTheNumberCaseAndCopies() {
        DialogFragment bag = open("eltator_tv_float_gift", "twGiftBagDialog");
        BaseListAdapter<GiftDatas> gifts = giftList(bag, "twGiftBagFragment", "eltator_lv_gift_bag");
        // The gift list comes from the server, so the test waits for both gifts before checking
        // rows.
        await(() -> gifts.getCount() == 2);
        assertEquals("新手礼包", gifts.getItem(0).getName());
        assertEquals("已领完", ((TextView) claimButton(gifts, 1)).getText().toString());
        tap(claimButton(gifts, 0));
        // A claim shows its code in a dialog in the gift bag's child fragment manager once the
        // server answers.
        await(() -> bag.getChildFragmentManager().findFragmentByTag("twGetGiftCodeDialog") != null);
        DialogFragment codeDialog = (DialogFragment) bag.getChildFragmentManager().findFragmentByTag("twGetGiftCodeDialog");
        String code = ((TextView) find(codeDialog.getView(), "eltator_tv_giftcode")).getText().toString();
        assertTrue(code.startsWith("TW"));
        // The item itself is marked claimed, and a row built now has its claim button disabled.
        await(() -> gifts.getItem(0).getHad() == 1);
        assertFalse(claimButton(gifts, 0).isEnabled());
        BaseListAdapter<GiftDatas> numberCase = giftList(bag, "twNumberCaseFrgment", "eltator_lv_number_case");
        // The number case tab refills after the claim and must list exactly the code just shown.
        await(() -> numberCase.getCount() == 1);
        assertEquals(code, numberCase.getItem(0).getCode());
        tap(find(codeDialog.getView(), "eltator_getgiftcode_copy"));
        assertEquals(code, clipboard());
    }

    @Test
    public void claimingAgainIsRefusedByTheServer() {
        BaseListAdapter<GiftDatas> gifts = giftList(open("eltator_tv_float_gift", "twGiftBagDialog"), "twGiftBagFragment", "eltator_lv_gift_bag");
        await(() -> gifts.getCount() == 2);
        // Built before the claim, so this view keeps its enabled state. Tapping it again reaches
        // the server, and the server's refusal toast is what gets checked.
        View stale = claimButton(gifts, 0);
        tap(stale);
        await(() -> gifts.getItem(0).getHad() == 1);
        tap(stale);
        await(() -> "您已领取过该礼包".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aClaimAnsweredAfterTheGiftBagClosedIsKept() {
        DialogFragment bag = open("eltator_tv_float_gift", "twGiftBagDialog");
        BaseListAdapter<GiftDatas> gifts = giftList(bag, "twGiftBagFragment", "eltator_lv_gift_bag");
        await(() -> gifts.getCount() == 2);
        // The click is not followed by idling, so the claim is still pending when the latest
        // dialog is captured and the bag is closed.
        claimButton(gifts, 0).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        bag.dismiss();
        // The pending dialog must close even though the gift bag is already gone.
        await(() -> !progress.isShowing());
        BaseListAdapter<GiftDatas> again = giftList(open("eltator_tv_float_gift", "twGiftBagDialog"), "twGiftBagFragment", "eltator_lv_gift_bag");
        await(() -> again.getCount() == 2);
        // Reopening fetches the list again, and the first gift must come back claimed, so the late
        // answer was not lost.
        assertEquals(1, again.getItem(0).getHad());
    }

    @Test
    public void aGiftsDetailsShowAndItsCodeIsLookedUpOnceClaimed() {
        DialogFragment bag = open("eltator_tv_float_gift", "twGiftBagDialog");
        BaseListAdapter<GiftDatas> gifts = giftList(bag, "twGiftBagFragment", "eltator_lv_gift_bag");
        await(() -> gifts.getCount() == 2);
        tap(claimButton(gifts, 0));
        await(() -> gifts.getItem(0).getHad() == 1);
        ListView list = (ListView) find(bag.getChildFragmentManager().findFragmentByTag("twGiftBagFragment").getView(), "eltator_lv_gift_bag");
        // Clicking the row itself, not its claim button, opens the details dialog for that gift.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View details = ((DialogFragment) bag.getChildFragmentManager().findFragmentByTag("twGiftContentDialog")).getView();
        assertEquals("新手礼包", ((TextView) find(details, "eltator_tv_gift_name_detail")).getText().toString());
        assertEquals("99", ((TextView) find(details, "eltator_tv_gift_surplus_detail")).getText().toString());
        // The code dialog from the claim is still open. Closing it first means the lookup below
        // has to open a new dialog under the same tag.
        tap(find(((DialogFragment) bag.getChildFragmentManager().findFragmentByTag("twGetGiftCodeDialog")).getView(), "eltator_iv_close_dia"));
        tap(find(details, "eltator_btn_lookforgamecode"));
        DialogFragment codeDialog = (DialogFragment) bag.getChildFragmentManager().findFragmentByTag("twGetGiftCodeDialog");
        assertEquals(gifts.getItem(0).getCode(), ((TextView) find(codeDialog.getView(), "eltator_tv_giftcode")).getText().toString());
    }

    private String shownText(FragmentManager manager, String tag, String id) {
        // Finds the dialog by tag in the given manager and reads one text view; a missing dialog
        // fails with an exception.
        return ((TextView) find(((DialogFragment) manager.findFragmentByTag(tag)).getView(), id)).getText().toString();
    }

    @Test
    public void giftAndPageDialogsShowTheSameOnceTheSystemRebuildsThem() {
        // A bare activity, so only the three dialogs and what they keep across recreation are
        // tested.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        FragmentManager manager = controller.get().getFragmentManager();
        new GiftContentDialog(JsonUtils.fromJson("{\"name\":\"新手礼包\",\"num\":\"99\"}", GiftDatas.class))
                .show(manager, "twGiftContentDialog");
        new GiftCodeDialog("TW123").show(manager, "twGetGiftCodeDialog");
        new WebViewDialog("https://sdkapi.example/kf.html", "在线客服").show(manager, "twWebViewDialog");
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the activity and builds a new one that restores the fragments. The
        // values passed to the constructors must come back with them.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The old manager belongs to the destroyed activity, so the manager is fetched again.
        manager = controller.get().getFragmentManager();
        assertEquals("新手礼包", shownText(manager, "twGiftContentDialog", "eltator_tv_gift_name_detail"));
        assertEquals("99", shownText(manager, "twGiftContentDialog", "eltator_tv_gift_surplus_detail"));
        assertEquals("TW123", shownText(manager, "twGetGiftCodeDialog", "eltator_tv_giftcode"));
        assertEquals("在线客服", shownText(manager, "twWebViewDialog", "eltator_tv_top_title"));
        WebView page = (WebView) find(((DialogFragment) manager.findFragmentByTag("twWebViewDialog")).getView(), "eltator_dialog_webview");
        // After the restore, the page must load the same address, not just keep its title.
        assertEquals("https://sdkapi.example/kf.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void customerServiceShowsTheContactsAndCopiesTheWechatAccount() {
        View service = open("eltator_tv_float_kf", "twContactCustomerServicesDialog").getView();
        // Waits until the contacts section is no longer shown before checking the other entries.
        await(() -> !find(service, "eltator_ll_contact_customer").isShown());
        assertTrue(find(service, "eltator_tv_call_phone").isShown());
        assertTrue(find(service, "tvNewMesg").isShown());
        tap(find(service, "eltator_tv_add_wx_gzh"));
        assertEquals(FloatActions.CONTACTS.get("gzh"), clipboard());
    }

    @Test
    public void customerServiceTakesAReplyWithoutContactsAndARefusalAfterItClosed() {
        // The server's action table is a private static map, reached by reflection. put returns
        // the old entry so the finally block can restore it.
        Map<String, SdkServer.Action> actions = ReflectionHelpers.getStaticField(SdkServer.class, "ACTIONS");
        // A success with no contact fields: the dialog must still be showing afterwards.
        SdkServer.Action contacts = actions.put("getGameCss", p -> Map.of("ret", 1));
        try {
            DialogFragment service = open("eltator_tv_float_kf", "twContactCustomerServicesDialog");
            await(() -> !find(service.getView(), "eltator_ll_contact_customer").isShown());
            assertTrue(service.getView().isShown());
            service.dismiss();
            actions.put("getGameCss", p -> { // refused once the player has closed the screen
                try {
                    // Holding the reply for 300 ms makes it arrive after the dialog opened below
                    // has been dismissed.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return Map.of("ret", 0, "msg", "客服繁忙");
            });
            open("eltator_tv_float_kf", "twContactCustomerServicesDialog").dismiss();
            // The refusal is still toasted even though its screen is gone.
            await(() -> "客服繁忙".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restores the original action even when an assertion fails, so later tests get the
            // usual contacts.
            actions.put("getGameCss", contacts);
        }
    }

    @Test
    public void qqChatFallsBackToTheWebPageWhenQqIsMissing() {
        // With checkActivities on, Robolectric throws when no activity matches an intent, so the
        // dialog has to fall back to the web page.
        shadowOf(activity.getApplication()).checkActivities(true);
        View service = open("eltator_tv_float_kf", "twContactCustomerServicesDialog").getView();
        await(() -> !find(service, "eltator_ll_contact_customer").isShown());
        tap(find(service, "eltator_tvcontact_online"));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(TwCommonWebActivity.class.getName(), page.getComponent().getClassName());
        // The page's url extra is the server's onkf contact.
        assertEquals(FloatActions.CONTACTS.get("onkf"), page.getStringExtra("url"));
        // The new-message marker is hidden once the chat has been opened.
        assertFalse(find(service, "tvNewMesg").isShown());
    }

    @Test
    public void theOfficialAccountDialogCopiesTheAccountsName() {
        View dialog = open("eltator_tv_float_gzh", "twOfficialAccountDialog").getView();
        tap(find(dialog, "eltator_btn_copy_wx"));
        assertEquals(FloatActions.CONTACTS.get("gzh"), clipboard());
    }

    @Test
    public void theTurnOverSwitchTurnsOnAndOff() {
        // Kept so the test can check at the end that the sensor listener was removed.
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        View ball = find(activity.getWindow().getDecorView(), "eltator_tv_float_ball");
        tap(find(open("eltator_tv_float_hide", "twFloatHideHintDialog").getView(), "eltator_tv_dialog_hide_float"));
        // Turning the switch on is stored in preferences under SUPPORTSENSOR.
        assertTrue((boolean) SPUtils.get(activity, SPUtils.SUPPORTSENSOR, false));
        phone.turn();
        assertFalse(ball.isShown());
        phone.turn();
        assertTrue(ball.isShown());

        TextView button = (TextView) find(open("eltator_tv_float_hide", "twFloatHideHintDialog").getView(), "eltator_tv_dialog_hide_float");
        // With the switch on, the same entry now offers to cancel hiding.
        assertEquals("取消隐藏", button.getText().toString());
        // The phone is turned first, so the ball is hidden when the switch goes off; switching off
        // must show the ball again.
        phone.turn();
        tap(button);
        assertFalse((boolean) SPUtils.get(activity, SPUtils.SUPPORTSENSOR, false));
        assertFalse(sensors.hasListener(TurnHideSensorUtils.getInstance()));
        assertTrue(ball.isShown());
    }

    @Test
    public void aDeepLinkWithOs1AndType1ShowsTheLinkFloatUntilItsTime() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Counts the decor view's children, so an added float view shows up as one more child.
        int views = decor.getChildCount();
        // type=2 must add nothing; only os=1 together with type=1 shows the float.
        TwAPI.getInstance().onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("eltator://game?os=1&type=2")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(views, decor.getChildCount());
        TwAPI.getInstance().onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("eltator://game?os=1&type=1")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(views + 1, decor.getChildCount());
        // After thirty minutes of looper time, the float must have removed itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals(views, decor.getChildCount());
    }
}
