package proguard.com.com.internal.usercenter.eltator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.net.model.VipInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;

import proguard.com.com.eltator1.viewmodel.VipViewModel;

/**
 * The VIP menu item: loads the account's VIP info and hands it to the VIP member page in its place.
 */
public class VipView extends AbsFragmentController<VipViewModel> {

    public interface RefreshCallback {
        void onRefreshed();
    }

    @Override
    public VipViewModel provide() {
        return new VipViewModel(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The load starts before the view exists, and showVipInfo reads getView() and its parent,
        // so it relies on the answer arriving after this view is attached.
        viewModel.loadVipInfo();
        return new FrameLayout(getActivity());
    }

    public void showError(int code, String msg) {
        ToastUtils.toastShow(getActivity(), "错误码：" + code + "  " + msg);
    }

    public void showVipInfo(VipInfoBean vipInfo) {
        VipMemberFragment memberFragment = new VipMemberFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(VipMemberFragment.VIP_INFO_KEY, vipInfo);
        memberFragment.setArguments(bundle);
        // Replacing by the parent's id targets the container holding this controller, so the
        // member page takes its place instead of nesting inside the empty FrameLayout. Allowing
        // state loss keeps a late network answer from throwing after the activity has saved its
        // state.
        getFragmentManager().beginTransaction()
                .replace(((View) getView().getParent()).getId(), memberFragment)
                .commitAllowingStateLoss();
    }
}
