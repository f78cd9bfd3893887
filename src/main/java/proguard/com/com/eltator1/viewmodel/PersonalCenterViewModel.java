/*
 * Loads the personal-center member information and second-level menu data for a
 * HomeMenuController, showing a loading indicator while the request runs. Unlike most view models
 * here, it treats the view as active only while it is visible. A result that arrives while the
 * controller is hidden is therefore dropped, and so is the call that clears the indicator.
 */
package proguard.com.com.eltator1.viewmodel;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;

import proguard.com.com.core.ui.proguard.HomeMenuController;

/**
 * 获取个人中会员信息和二级菜单数据
 */
public class PersonalCenterViewModel extends AbsViewModel<HomeMenuController> {
        public PersonalCenterViewModel(HomeMenuController view) {
            super(view);
        }
    /**
     * 获取个人中会员信息和二级菜单数据
     */
    public void loadPersonalCenterConfig() {
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().loadPersonalCenterConfig(new Contract.GetPersonalCenterConfigCallback() {
            @Override
            public void onDataNotAvailable(int code, String msg) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().showError(code, msg);
                }
            }

            @Override
            public void onPersonalCenterConfigSuccess(PersonalCenterConfig personalCenterConfig) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().showPersonalCenterConfig(personalCenterConfig);
                }
            }
        });
    }
    @Override
    public boolean isActive() {
        // A present but invisible controller counts as inactive, so both callbacks above do
        // nothing for it.
        return view.get() != null && view.get().isVisible();
    }
}
