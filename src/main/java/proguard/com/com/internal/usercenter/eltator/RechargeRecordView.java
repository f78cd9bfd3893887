/*
 * Lists the account's recharge records one page at a time, filtered by time range and payment
 * status. Every filter change resets to page 1, and every page step calls load. load turns the
 * checked buttons into a date range and a status code and asks RechargeRecordViewModel for that
 * page. The answer comes back through showRechargeRecord, which fills the list, recomputes
 * pageCount from the total, and updates the page label and empty tip.
 */
package proguard.com.com.internal.usercenter.eltator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.net.model.PayRecordBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import proguard.com.com.com.BaseListAdapter;
import proguard.com.com.com.ViewHolder;
import proguard.com.com.eltator1.viewmodel.RechargeRecordViewModel;

/**
 * The account's recharge records, filtered by time (all, last 7 or 30 days) and status (all, paid,
 * unpaid), a page of PAGE_SIZE at a time.
 */
public class RechargeRecordView extends AbsFragmentController<RechargeRecordViewModel> implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Sent as the page size and used to derive pageCount from the total, so it must stay positive.
     */
    public static final int PAGE_SIZE = 10;
    public RadioGroup timeGroup;
    public RadioGroup statusGroup;
    public TextView pageText;
    public TextView emptyView;
    public View prevButton;
    public View nextButton;
    public BaseListAdapter<PayRecordBean.Record> adapter;
    /**
     * Pages count from 1 and are sent as they are.
     */
    public int page = 1;
    /**
     * Stays 1 until the first answer arrives, so Next does nothing before data is shown.
     */
    public int pageCount = 1;

    @Override
    public RechargeRecordViewModel provide() {
        return new RechargeRecordViewModel(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_recharge_record"), container, false);
        timeGroup = view.findViewById(id("eltator_rg_time"));
        statusGroup = view.findViewById(id("eltator_rg_status"));
        pageText = view.findViewById(id("eltator_tv_page"));
        emptyView = view.findViewById(id("eltator_tv_nodata_tips"));
        prevButton = view.findViewById(id("eltator_btn_prev"));
        nextButton = view.findViewById(id("eltator_btn_next"));
        adapter = new BaseListAdapter<PayRecordBean.Record>(getActivity(), TwUtils.addRInfo(getActivity(), "layout", "eltator_list_item_recharge_record")) {
            @Override
            public void convert(ViewHolder holder, PayRecordBean.Record item, int position, View convertView) {
                holder.setText(id("eltator_tv_title"), item.getProductName());
                holder.setText(id("eltator_tv_money"), item.getMoney() + "元");
                holder.setText(id("eltator_tv_date"), item.getPayTime());
                // Only status "1" reads as paid; any other value, null included, shows unpaid.
                holder.setText(id("eltator_tv_status"), "1".equals(item.getStatus()) ? "已支付" : "未支付");
            }
        };
        ((ListView) view.findViewById(id("eltator_lv_record"))).setAdapter(adapter);
        timeGroup.setOnCheckedChangeListener(this);
        statusGroup.setOnCheckedChangeListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The first load uses whatever buttons the layout has checked.
        load();
        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A new filter may yield fewer pages, so the list restarts at page 1.
        page = 1;
        load();
    }

    @Override
    public void onClick(View v) {
        // Clicks at either end are ignored, because pageCount comes from the last answer.
        if (v == prevButton && page > 1) {
            page--;
            load();
        } else if (v == nextButton && page < pageCount) {
            page++;
            load();
        }
    }

    /**
     * The time filter gives the first day (yyyy-MM-dd, empty for all) up to today.
     */
    public void load() {
        int checkedTime = timeGroup.getCheckedRadioButtonId();
        // The week and month buttons give 7 and 30 days; any other choice, or none, gives 0,
        // meaning no date limit.
        int days = checkedTime == id("eltator_rb_week") ? 7 : checkedTime == id("eltator_rb_month") ? 30 : 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Going back days-1 days keeps today inside the range. For example, the week filter on day
        // 10 of a month sends start day 4 and end day 10, seven calendar days, in the device's
        // time zone.
        String start = days == 0 ? "" : format.format(new Date(System.currentTimeMillis() - (days - 1) * 86400000L));
        String end = days == 0 ? "" : format.format(new Date());
        int checkedStatus = statusGroup.getCheckedRadioButtonId();
        // The request codes are paid "1", unpaid "2" and everything else "0".
        String status = checkedStatus == id("eltator_rb_paid") ? "1" : checkedStatus == id("eltator_rb_unpaid") ? "2" : "0";
        viewModel.loadRechargeRecord(start, end, String.valueOf(page), String.valueOf(PAGE_SIZE), status);
    }

    public void showError(int code, String msg) {
        ToastUtils.toastShow(getActivity(), "错误码：" + code + "  " + msg);
    }

    public void showRechargeRecord(PayRecordBean bean) {
        PayRecordBean.Data data = bean.getData();
        // When the answer has no data object, the adapter is given null and pageCount falls back
        // to 1.
        adapter.setData(data == null ? null : data.getList());
        // Rounds up: a total of 23 gives (23+9)/10 = 3 pages, and a total of 0 gives 0, raised to
        // 1.
        pageCount = data == null ? 1 : Math.max(1, (data.getTotal() + PAGE_SIZE - 1) / PAGE_SIZE);
        // Shows the current page over the count, for example "2/3".
        pageText.setText(page + "/" + pageCount);
        // The empty tip follows the adapter's row count after the new data is set.
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
