/*
 * Fetches a page of recharge records for a RechargeRecordView and passes either the records or an
 * error back to it. The loading indicator is turned on before the request and off in whichever
 * callback runs. Both callbacks act only while the view still exists and is not destroyed.
 */
package proguard.com.com.eltator1.viewmodel;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.net.model.PayRecordBean;

import proguard.com.com.internal.usercenter.eltator.RechargeRecordView;

public class RechargeRecordViewModel extends AbsViewModel<RechargeRecordView> {
    public RechargeRecordViewModel(RechargeRecordView view) {
        super(view);
    }

    /**
     * All five arguments are passed to the repository as strings, in the same order, with no
     * parsing or range checks here, so the repository decides what an empty or malformed value
     * does.
     */
    public void loadRechargeRecord(String startTime, String endTime, String index, String limit, String status) {
        view.get().setLoadingIndicator(true);
        BusinessRepository.provide().loadRechargeRecord(startTime, endTime, index, limit, status, new Contract.GetRechargeRecordCallBack() {
            @Override
            public void onDataNotAvailable(int code, String msg) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().showError(code, msg);
                }
            }

            @Override
            public void onRechargeRecordLoad(PayRecordBean payRecordBean) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().showRechargeRecord(payRecordBean);
                }
            }
        });
    }

    @Override
    public boolean isActive() {
        // A cleared reference or a destroyed view stops both callbacks from touching the view.
        return view.get() != null && !view.get().isDestroyed();
    }
}
