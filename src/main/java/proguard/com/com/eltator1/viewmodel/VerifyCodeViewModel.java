/*
 * Sends and checks verification codes for a VerifyCodeView, with the caller choosing the type
 * string. No loading indicator is used, so the view tracks progress itself. On a successful send,
 * the response body is passed to the view. On a successful check, only a signal is sent.
 */
package proguard.com.com.eltator1.viewmodel;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.net.model.BaseDataV2;

import proguard.com.com.sdk.ui.verify.VerifyCodeView;

public class VerifyCodeViewModel extends AbsViewModel<VerifyCodeView> {
    public VerifyCodeViewModel(VerifyCodeView view) {
        super(view);
    }

    public void sendVerifyCode(String account, String type) {
        // The type is passed as given, and the third argument is always null.
        BusinessRepository.provide().sendVerifyCode(account, type, null, new Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int code, String msg) {
                if (isActive()) {
                    view.get().showError(code, msg);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 baseDataV2) {
                if (isActive()) {
                    view.get().onVerifyCodeSent(baseDataV2);
                }
            }
        });
    }

    public void checkVerifyCode(String account, String type) {
        BusinessRepository.provide().checkVerifyCode(account, type, null, new Contract.GetDataCommonCallBack() {
            @Override
            public void onDataNotAvailable(int code, String msg) {
                if (isActive()) {
                    view.get().showError(code, msg);
                }
            }

            @Override
            public void onSuccess(BaseDataV2 baseDataV2) {
                if (isActive()) {
                    view.get().onVerifyCodeChecked();
                }
            }
        });
    }

    @Override
    public boolean isActive() {
        // Only a cleared reference counts as inactive. A view that still exists gets the callback
        // even if it is being torn down.
        return view.get() != null;
    }
}
