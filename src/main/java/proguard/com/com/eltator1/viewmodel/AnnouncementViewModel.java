/*
 * Fetches the announcement list for an AnnouncementFragment, showing the loading indicator for the
 * length of the request and handing the list to the fragment on success. As in the other view
 * models, callbacks act only while isActive() holds.
 */
package proguard.com.com.eltator1.viewmodel;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.net.model.AnnouncementListBean;

import proguard.com.com.internal.usercenter.eltator.AnnouncementFragment;

public class AnnouncementViewModel extends AbsViewModel<AnnouncementFragment> {
    public AnnouncementViewModel(AnnouncementFragment view) {
        super(view);
    }

    public void loadAnnouncements() {
        view.get().setLoadingIndicator(true);
        // The request passes the fixed values 1 and 50 as its first two arguments; a failure only
        // hides the indicator and shows no error to the user.
        BusinessRepository.provide().loadAnnouncement(1, 50, new Contract.GetAnnouncementListCallback() {
            @Override
            public void onAnnouncementListLoad(AnnouncementListBean announcements) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().showAnnouncements(announcements);
                }
            }

            @Override
            public void onDataNotAvailable(int i, String s) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                }
            }
        });
    }

    @Override
    public boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }
}
