/*
 * Shows a list of vouchers, passed in through the arguments, so the user can pick one during
 * payment. Each row shows the voucher's amount, minimum order, title, expiry date and a checkbox.
 * Tapping a row that is not checked sends its code and money to the callback; tapping a row that
 * is already checked clears the choice. The dialog then closes. The back arrow closes it without
 * calling the callback. A tap only does something once setCallback has supplied a callback.
 */
package proguard.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

import proguard.com.com.com.BaseListAdapter;
import proguard.com.com.com.ViewHolder;
import proguard.com.com.tanwan5.TitleBarBuilder;

/**
 * 充值时选择代金券
 */

public class CouponDialog extends BaseDialogFragment implements View.OnClickListener {


    /**
     * Bundle key under which the caller stores a serializable List of TWOrder.VoucherBean.
     */
    public static final String VOUCHER_KEY = "BUNDLE_TWORDER_VOUCHER";
    public ListView couponList;
    public BaseListAdapter adapter;
    public List<TWOrder.VoucherBean> vouchers;
    public ImageView backView;
    public CouponCallback callback;

    public void setCallback(CouponCallback callback) {
        this.callback = callback;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_coupon";
    }

    @Override
    public void initView(View view) {
        new TitleBarBuilder(view).setBackVisible(true).setTitle("选择代金券").setBarVisible(true).setCloseVisible(false);
        setCancelable(false);
        // Views are looked up by resource name through TwUtils.addRInfo rather than through a
        // generated R id.
        backView = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_include_tittle_bar_img_back"));
        backView.setOnClickListener(this);
        couponList = (ListView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_lv_coupon"));
        loadCoupons();
    }

    private void loadCoupons() {
        if (getArguments() != null) {
            // Without arguments, vouchers stays null and is handed to the adapter as it is.
            vouchers = (List<TWOrder.VoucherBean>) getArguments().getSerializable(VOUCHER_KEY);
        }
        adapter = new BaseListAdapter<TWOrder.VoucherBean>(
                mContext,
                TwUtils.addRInfo(getActivity(), "layout", "eltator_item_coupon")
        ) {
            @Override
            public void convert(ViewHolder viewHolder, final TWOrder.VoucherBean voucher, int position, View itemView) {
                // The cast drops the fraction, so a voucher worth 9.9 is shown as "9".
                viewHolder.setText(TwUtils.addRInfo(getActivity(), "id", "tv_coupon_price"), ((int) voucher.getMoney()) + "");
                // Displays the minimum order amount, also truncated to a whole number.
                viewHolder.setText(TwUtils.addRInfo(getActivity(), "id", "tv_coupon_max_price"), "满" + ((int) voucher.getMinOrderMoney()) + "可用");
                viewHolder.setText(TwUtils.addRInfo(getActivity(), "id", "tv_title"), voucher.getTitle());
                viewHolder.setText(TwUtils.addRInfo(getActivity(), "id", "tv_date"), "有效期:" + voucher.getExpiredTime());
                // The checked flag comes from the bean itself. Nothing in this dialog changes it,
                // so it reflects the selection made before the dialog opened.
                if (voucher.isChecked()) {
                    viewHolder.setImageResource(TwUtils.addRInfo(getActivity(), "id", "eltator_item_cb"), TwUtils.addRInfo(getActivity(), "mipmap", "eltator_ic_checkbox_select_round"));
                } else {
                    viewHolder.setImageResource(TwUtils.addRInfo(getActivity(), "id", "eltator_item_cb"), TwUtils.addRInfo(getActivity(), "mipmap", "eltator_ic_checkbox_normal_round"));
                }
                viewHolder.setOnClickListener(TwUtils.addRInfo(getActivity(), "id", "eltator_item_ll"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no callback the tap is ignored and the dialog stays open, because
                        // the dismiss call sits inside this check.
                        if (callback != null) {
                            // A voucher that is already checked means the tap is a cancel, so the
                            // selection is cleared rather than re-sent.
                            if (voucher.isChecked()) {//再次点击时，说明是取消操作
                                callback.onCouponCleared();
                            } else {
                                callback.onCouponSelected(voucher.getCode(), voucher.getMoney());
                            }
                            dismissAllowingStateLoss();
                        }

                    }
                });
            }
        };
        couponList.setAdapter(adapter);
        adapter.setData(vouchers);
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            dismissAllowingStateLoss();
        }
    }

    public interface CouponCallback {
        void onCouponSelected(String code, float money);

        void onCouponCleared();
    }
}
