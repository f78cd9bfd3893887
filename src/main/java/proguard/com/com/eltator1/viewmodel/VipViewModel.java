/*
 * Serves a VIP view with two flows: loading VIP info, which follows the usual loading-indicator
 * and callback pattern, and refreshing login info, which uses a separate LoadingHelper overlay
 * tied to the given activity. A successful refresh stores the new login info in the shared session
 * object and then notifies the caller's callback.
 */
package proguard.com.com.eltator1.viewmodel;

import android.app.Activity;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.VipInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;

import proguard.com.com.internal.usercenter.eltator.VipView;
import proguard.com.com.tanwan6.LoadingHelper;

public class VipViewModel extends AbsViewModel<VipView> {
    public VipViewModel(VipView view) {
        super(view);
    }

    public void loadVipInfo() {
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().loadVipInfo(new Contract.GetVipInfoCallBack() {
            @Override
            public void onDataNotAvailable(int code, String message) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().showError(code, message);
                }
            }

            @Override
            public void onVipInfoSuccess(VipInfoBean vipInfoBean) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().showVipInfo(vipInfoBean);
                }
            }
        });
    }

    /**
     * The overlay is dismissed and the session updated in the callback whether or not the view is
     * still active; only the user-facing steps, the refresh callback and the failure toast, wait
     * on isActive().
     */
    public void refreshLoginInfo(final Activity activity, String refreshTokenFlag, final VipView.RefreshCallback refreshCallback) {
        LoadingHelper.showLoading(activity);
        AccessRepository.provide().loadLoginInfoData(refreshTokenFlag, new com.eltator.gamesdk.data.source.access.Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean infoBean) {
                LoadingHelper.dismissLoading();
                TwBaseInfo.gSessionObj.setInfoBean(activity, infoBean);
                if (isActive() && refreshCallback != null) {
                    refreshCallback.onRefreshed();
                }
            }

            @Override
            public void onLoginFail(int code, String msg, String finalMsg, String content) {
                LoadingHelper.dismissLoading();
                if (isActive()) {
                    // Failure shows the error code and message in a toast and leaves the session
                    // untouched; finalMsg and content are not used.
                    ToastUtils.toastShow(activity, "更新信息失败（错误码："+code+"   "+msg+"） ");
                }
            }
        });
    }

    @Override
    public boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }
}
