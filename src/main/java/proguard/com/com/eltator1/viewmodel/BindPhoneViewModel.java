/*
 * Handles phone binding for a BindPhoneView: sending a verify code to a phone, checking it, and
 * binding the phone with a code. Unlike the other view models here it shows no loading indicator,
 * and each result or error goes straight to the view. Its isActive() checks only that the view is
 * present, not whether it is destroyed.
 */
package proguard.com.com.eltator1.viewmodel;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.internal.usercenter.view.BindPhoneView;
import com.eltator.gamesdk.net.model.BaseDataV2;

import java.util.HashMap;

public class BindPhoneViewModel extends AbsViewModel<BindPhoneView> {
    public BindPhoneViewModel(BindPhoneView view) {
        super(view);
    }

    public void bindPhone(String phone, String code) {
        AccessRepository.provide().bingPhone(phone, code, new Contract.OnBindPhoneCallback() {
            @Override
            public void onBindPhoneSuccess(BaseDataV2 resultBean) {
                if (isActive()) {
                    view.get().onPhoneBound(resultBean);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String error) {
                if (isActive()) {
                    view.get().showError(code, error);
                }
            }
        });
    }

    public void sendPhoneVerifyCode(String account, String phone, String type) {
        // The phone travels in the extra-parameter map under the key "phone", while account fills
        // the first argument and the caller chooses the type.
        HashMap<String, String> extParams = new HashMap<>();
        extParams.put("phone", phone);
        BusinessRepository.provide().sendVerifyCode(account, type, extParams, new com.eltator.gamesdk.data.source.business.Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int code, String error) {
                if (isActive()) {
                    view.get().showError(code, error);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 entity) {
                if (isActive()) {
                    view.get().onVerifyCodeSent(entity);
                }
            }
        });
    }

    /**
     * The parameter order here is code, type, phone, unlike the account, phone, type order of
     * sendPhoneVerifyCode, so callers must not swap them.
     */
    public void checkPhoneVerifyCode(String code, String type, String phone) {
        HashMap<String, String> extParams = new HashMap<>();
        extParams.put("phone", phone);
        BusinessRepository.provide().checkVerifyCode(code, type, extParams, new com.eltator.gamesdk.data.source.business.Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int code, String error) {
                if (isActive()) {
                    view.get().showError(code, error);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 entity) {
                if (isActive()) {
                    view.get().onVerifyCodeChecked(entity);
                }
            }
        });
    }

    /**
     * Because isDestroyed() is not consulted, callbacks here still reach a view that is destroyed
     * but still referenced.
     */
    @Override
    public boolean isActive() {
        return view.get() != null;
    }
}
