/*
 * Loads the VIP rights data for a VipMemberFragment and shows either the result or an error. The
 * flow is the same as the other view models: the indicator goes on, the repository is called, and
 * the indicator goes off in whichever callback runs, but only while the fragment is alive.
 */
package proguard.com.com.eltator1.viewmodel;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.net.model.VipRightsBean;

import proguard.com.com.internal.usercenter.eltator.VipMemberFragment;

public class VipRightsViewModel extends AbsViewModel<VipMemberFragment> {

    public VipRightsViewModel(VipMemberFragment vipMemberFragment) {
        super(vipMemberFragment);
    }

    @Override
    public boolean isActive() {
        // The fragment counts as inactive if its reference was cleared or it reports being
        // destroyed.
        return view.get() != null && !view.get().isDestroyed();
    }

    public void loadVipRights() {
        view.get().setLoadingIndicator(true);
        // The request takes no arguments, so repeated calls ask for the same data and each one
        // turns the indicator on again.
        BusinessRepository.provide().loadVipRights(new Contract.GetVipRightsCallBack() {
            @Override
            public void onDataNotAvailable(int code, String msg) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().showError(code, msg);
                }
            }

            @Override
            public void onVipRights(VipRightsBean vipRightsBean) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().showRights(vipRightsBean);
                }
            }
        });
    }
}
