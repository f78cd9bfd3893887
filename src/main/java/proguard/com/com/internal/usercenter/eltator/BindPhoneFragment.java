/*
 * Hosts a BindPhoneView that binds a phone number, with a back button that pops the fragment
 * stack. The layout is inflated again on each onCreateView, and the view is given type "4". When
 * binding succeeds, the session is marked as bound, the fragment is popped and the plugin's result
 * listener is told to update the login info.
 */
package proguard.com.com.internal.usercenter.eltator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.usercenter.view.BindPhoneView;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 绑定手机号
 */
public class BindPhoneFragment extends AbsFragmentController implements View.OnClickListener {

    public BindPhoneView bindPhoneView;
    public ImageView backButton;

    @Override
    public AbsViewModel provide() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_bind_phone"), container, false);
        backButton = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        bindPhoneView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_bind_phone_view"));
        // Neither lookup is null-checked, so the layout must contain both ids or this line throws.
        backButton.setOnClickListener(this);
        bindPhoneView.setType("4");
        bindPhoneView.setOnBindPhoneSuccessListener(new BindPhoneView.OnBindPhoneSuccessListener() {
            @Override
            public void onBindPhoneSuccess() {
                // The flag is set before the pop and the callback, so anything reading the session
                // during them already sees the phone as bound.
                TwBaseInfo.gSessionObj.setBindPhone(1);
                getFragmentManager().popBackStack();
                SDKPlugin.getInstance().getPluginResultListener().onUpdateLoginInfo();
            }
        });
        return view;
    }

}
