/*
 * Lists the account's payments for one month, with their total. initView styles the title, wires
 * the close and date-picker images, builds a list adapter that turns each PayRecordBean.Record
 * into a row, and loads the current month. A different month arrives as an EventDoubleInt on the
 * EventBus, which the dialog listens to only between onAttach and onDestroy. onEvent hands that
 * month to loadRecords, which shows a spinner, labels the month and fills the list and total from
 * PaymentRepository.
 */
package proguard.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.data.source.payment.Contract;
import com.eltator.gamesdk.data.source.payment.PaymentRepository;
import com.eltator.gamesdk.eventbus.event.EventDoubleInt;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.model.PayRecordBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;
import java.util.Calendar;

import proguard.com.com.com.BaseListAdapter;
import proguard.com.com.com.ViewHolder;
import proguard.com.com.tanwan6.LoadingHelper;

/**
 * 支付记录
 */
public class PayRecordDialog extends BaseDialogFragment {
	public TextView dateText, titleText, moneyText;
	public ImageView selectImage,closeImage;
	public ListView recordList;
	public RelativeLayout payRecordLayout;
	public BaseListAdapter adapter;
	@Override
	public String getLayoutId() {
		return "eltator_dialog_pay_record";
	}
	@Override
	public void initView(View v) {
		dateText = (TextView) v.findViewById(TwUtils.addRInfo("id", "eltator_pay_record_date"));
		payRecordLayout = (RelativeLayout) v.findViewById(TwUtils.addRInfo("id", "eltator_rl_payrecord"));
		titleText = (TextView) v.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
		// Only channels other than "1" and "68", and only when isEltator() is false, get the
		// 0xff3389ec title.
		if (!(TwBaseInfo.gChannelId.equals("1") || TwBaseInfo.gChannelId.equals("68"))) {
			if (titleText != null && !ChannelControlManager.isEltator()) {
				// setBackgroundResource(0) drops the layout's background drawable so the flat
				// colour fills the title.
				titleText.setBackgroundResource(0);
				titleText.setBackgroundColor(0xff3389ec);
			}
		}
		moneyText = (TextView) v.findViewById(TwUtils.addRInfo("id", "eltator_pay_record_money"));
		moneyText.setTextColor(getResources().getColor(TwUtils.addRInfo("color", "eltator_main_text_hint")));
		recordList = (ListView) v.findViewById(TwUtils.addRInfo("id", "eltator_lv_pay_record"));
		selectImage = (ImageView) v.findViewById(TwUtils.addRInfo("id", "eltator_img_select"));
		selectImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog dia = new DatePickerDialog();
				dia.show(getFragmentManager(),"TwSelectPayRecordDialog");
			}
		});
		closeImage = (ImageView) v.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
		closeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		adapter = new BaseListAdapter<PayRecordBean.Record>(mContext, TwUtils.addRInfo("layout", "eltator_item_pay_record")) {
			@Override
			public void convert(ViewHolder holder, PayRecordBean.Record record, int position, View itemView) {
				holder.setText(TwUtils.addRInfo("id", "eltator_tv_record_name"), record.getProductName());
				// The amount is shown as the raw money value followed by "元", with no formatting.
				holder.setText(TwUtils.addRInfo("id", "eltator_tv_record_money"), record.getMoney() + "元");
				holder.setText(TwUtils.addRInfo("id", "eltator_tv_record_time"), record.getPayTime());
				// Only status "1" reads as paid; any other value, null included, shows as unpaid.
				holder.setText(TwUtils.addRInfo("id", "eltator_tv_record_status"), "1".equals(record.getStatus()) ? "已支付" : "未支付");
			}
		};
		recordList.setAdapter(adapter);
		//设置默认显示
	    loadRecords("");
		addViewInflateFinishReport(v, new String[]{"180"});
	}
	private void loadRecords(String date) {
		LoadingHelper.show(mContext,"正在查询...",false);
		// An empty date means the current month. Calendar.MONTH counts from 0, hence the +1, so
		// January gives "<year>-1", with no zero padding.
		if (TextUtils.isEmpty(date)) {
			Calendar now = Calendar.getInstance();
			date = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1);
		}
		// The label changes before the request returns, so it shows the requested month even if
		// loading fails.
		dateText.setText(date);
		PaymentRepository.provide().loadPayRecord(date, new Contract.GetPayRecordCallback() {
			@Override
			public void onPayRecordLoaded(PayRecordBean payRecordBean) {
				LoadingHelper.dismiss();
				adapter.setData(payRecordBean.getData().getList());
				moneyText.setText("合计：" + payRecordBean.getData().getTotalMoney() + "元");
			}

			@Override
			public void onDataNotAvailable(int code, String msg) {
				LoadingHelper.dismiss();
				// On failure the list is emptied rather than left showing the previous month,
				// while the label keeps the new month.
				adapter.setData(null);
				ToastUtils.toastShow(mContext, msg);
			}
		});
	}
	@Override
	public void onAttach(Activity activity) {
		// Registered before the base attach runs and unregistered in onDestroy, so events after
		// destruction don't reach a dead view.
		EventBus.getDefault().register(this);
		super.onAttach(activity);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * greenrobot EventBus calls a public onEvent method for each matching posted event. Any
	 * EventDoubleInt posted while registered reloads that year and month, in the same "year-month"
	 * form as the default.
	 */
	public void onEvent(EventDoubleInt event) {
		loadRecords(event.getYear()+"-"+event.getMoon());
	}
}
