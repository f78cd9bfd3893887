/*
 * Shows a white, focusable popup list of either month labels or year labels for picking a payment
 * record date. The constructor builds both lists from the current calendar year. initView fills
 * the adapter with the list that matches dateType and sizes the popup. A tap posts the row index
 * as an EventInt on the default EventBus and closes the popup. Any subscriber must therefore know
 * which list was shown to turn the index back into a value.
 */
package proguard.login;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltator.gamesdk.base.dialog.BasePopupWindow;
import com.eltator.gamesdk.eventbus.event.EventInt;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import proguard.com.com.com.BaseListAdapter;
import proguard.com.com.com.ViewHolder;

/**
 * Description: pop for selecting a year or a month
 */
public class DatePickerPopup extends BasePopupWindow {

    public ListView listView;
    public List<String> months;
    public List<String> years;
    public String dateType;
    public final int popupWidth;
    public final int popupHeight;
    /**
     * Shows one label per row. The text colour is set again on each bind, so recycled rows keep
     * the same black text.
     */
    public BaseListAdapter<String> adapter;

    public DatePickerPopup(Activity act, int popupWidth, int popupHeight) {
        super(act);
        this.popupWidth = popupWidth;
        this.popupHeight = popupHeight;
        Log.i("gamesdk", "pop width : " + popupWidth);
        Log.i("gamesdk", "pop height : " + popupHeight);
        initDates(Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * Months are padded to two digits, so 3 becomes 03 before the month suffix. Years run newest
     * first down to 2015: a current year two past 2015 yields three entries, and a device clock
     * before 2015 yields none.
     */
    private void initDates(int currentYear) {
        years = new ArrayList<>();
        months = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            String month = "";
            if (i < 10) {
                month = "0" + i;
            } else {
                month = i + "";
            }
            months.add(month + "月");
        }
        // 年份从当前年倒序排到 2015 年
        for (int i = 0; i <= currentYear - 2015; i++) {
            years.add((currentYear - i) + "年");
        }

    }

    @Override
    public String getLayoutId() {
        return "eltator_pop_select_payrecord_date";
    }

    /**
     * dateType must be set before this runs, because it is compared with equals and a null value
     * throws. Width and height come from the values stored by the constructor.
     */
    @Override
    public void initView(View view) {
        listView = (ListView) view.findViewById(
                TwUtils.addRInfo("id", "eltator_ls_select_payrecord_data"));
        adapter = new BaseListAdapter<String>(activity, TwUtils.addRInfo("layout", "eltator_item_select_payrecord_date")) {

            @Override
            public void convert(ViewHolder holder, String data, int position, View convertView) {
                holder.setText(TwUtils.addRInfo("id", "eltator_tv_select_payrecord_data"), data);
                holder.setTextColor(TwUtils.addRInfo("id", "eltator_tv_select_payrecord_data"),
                        TwUtils.addRInfo("color", "eltator_dec_text_black_color"));
            }

        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the index is posted. For months it maps back as month = position + 1. For
                // years it maps back as year = current year - position, so index 0 is the current
                // year.
                EventBus.getDefault().post(new EventInt(position));
                DatePickerPopup.this.dismiss();
            }
        });

        // 初始化pop
        adapter.setData(dateType.equals("year") ? years : months);
        this.setWidth(popupWidth);
        this.setHeight(popupHeight);
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        this.setFocusable(true);
        this.setBackgroundDrawable(dw);

    }

    /**
     * 设置日期类型，"year" 显示年份列表，否则显示月份列表
     */
    public void setDateType(String type) {
        this.dateType = type;
        initData();
    }

}
