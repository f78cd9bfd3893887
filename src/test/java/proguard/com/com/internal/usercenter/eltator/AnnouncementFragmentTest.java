/*
 * Checks the user center's text pages. The announcement list loads two entries. The first opens a
 * detail page that loads a web address, and the back arrow returns to the very same list fragment.
 * The second entry's detail loads its HTML body directly instead of a URL. The agreement page
 * starts on the service agreement, and its two radio buttons switch the web view between that and
 * the privacy policy.
 */
package proguard.com.com.internal.usercenter.eltator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import proguard.com.com.core.ui.proguard.UserCenterTestCase;

public class AnnouncementFragmentTest extends UserCenterTestCase {

    @Test
    public void theAnnouncementsListAndOpenTheirDetail() {
        initSdk();
        login("hero01", "pass123");
        openCenter("announcement");
        AnnouncementFragment list = (AnnouncementFragment) page();
        // The list fills only after the server answers, so the count is awaited rather than read
        // at once.
        await(() -> list.adapter.getCount() == 2);
        list.listView.performItemClick(null, 0, 0);
        await(() -> page() instanceof ContentFragment);
        assertEquals("公告详情", text(page().getView(), "eltator_tv_title"));
        assertEquals("https://sdkapi.example/notice/1.html", shadowOf(((ContentFragment) page()).webView).getLastLoadedUrl());
        tap(page().getView(), "eltator_iv_back");
        // Compared by identity: going back must restore the original list instance, not a new one.
        await(() -> page() == list);
        list.listView.performItemClick(null, 1, 1);
        await(() -> page() instanceof ContentFragment);
        // This entry carries inline content, so the shadow's loadDataWithBaseURL record is checked
        // rather than the last loaded URL.
        assertEquals("<p>4月20日凌晨维护两小时。</p>", shadowOf(((ContentFragment) page()).webView).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void theAgreementPageShowsTheServiceAgreementAndThePrivacyPolicy() {
        startGame();
        login("hero01", "pass123");
        openCenter("agreement");
        AgreementFragment agreement = (AgreementFragment) page();
        assertEquals("https://sdkapi.example/xieyi.html?isTop=0", shadowOf(agreement.webView).getLastLoadedUrl());
        tap(agreement.getView(), "eltator_rb_privacy_agreement");
        assertEquals("https://sdkapi.example/privacy.html?isTop=0", shadowOf(agreement.webView).getLastLoadedUrl());
        tap(agreement.getView(), "eltator_rb_server_agreement");
        assertEquals("https://sdkapi.example/xieyi.html?isTop=0", shadowOf(agreement.webView).getLastLoadedUrl());
    }
}
