/*
 * Shows the server's gift-pack list and lets the user open a gift's details or claim its code.
 * onAttach keeps the context, and onCreateView reuses one inflated root view and calls
 * initListView each time. initListView builds a new adapter whose rows wire the claim button to
 * fetchGiftCode, sets the row-tap detail dialog, and starts loadGiftList(true). A successful claim
 * reloads the list without a progress dialog, so rows show the new claimed or remaining state.
 * Both requests read the user name, session id and user id from TwBaseInfo.gSessionObj.
 */
package proguard.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GiftCodeJBean;
import com.eltator.gamesdk.net.model.GiftDatas;
import com.eltator.gamesdk.net.model.GiftFragmentJBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

import proguard.com.com.com.BaseListAdapter;
import proguard.com.com.com.ViewHolder;

/**
 * @Description类的描述 礼包
 */
public class GiftBagFragment extends Fragment {

	public ListView listView;
	public BaseListAdapter<GiftDatas> giftAdapter;
	/**
	 * Set in onAttach, which runs before onCreateView, so loadGiftList can cast it to Activity for
	 * the progress dialog.
	 */
	public Context activity;
	/**
	 * Kept between onCreateView calls so the fragment returns the same view instead of inflating a
	 * new one.
	 */
	public View rootView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the first call inflates; later calls reuse the view but still rebuild the adapter
		// and reload the list in initListView.
		if (rootView == null) {
			rootView = inflater.inflate(TwUtils.addRInfo("layout","eltator_fragment_gift_bag"), null);
		}
		//需要先将其从其父视图中移除，否则会有重复加入的问题
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent != null){
			parent.removeView(rootView);
		}

		initListView();
		return rootView;
	}

	private void initListView() {
		listView = (ListView) rootView.findViewById(TwUtils.addRInfo("id","eltator_lv_gift_bag"));
		if (listView != null) {
			listView.setVerticalFadingEdgeEnabled(false);//取消竖向滚动时上方阴影
			listView.setHorizontalFadingEdgeEnabled(false);//取消横向滚动时上方阴影
		}
		giftAdapter = new BaseListAdapter<GiftDatas>(activity, TwUtils.addRInfo("layout","eltator_item_gift_bag")){
			@Override
			public void convert(ViewHolder helper, final GiftDatas datas, int position, View itemView) {
				helper.setText(TwUtils.addRInfo("id","eltator_tv_gift_name"), datas.getName());
				helper.setText(TwUtils.addRInfo("id","eltator_main_text_content"), datas.getContent());
				helper.setText(TwUtils.addRInfo("id","eltator_tv_gift_surplus"), "剩余量:" + datas.getNum());
				helper.setText(TwUtils.addRInfo("id","eltator_tv_gift_deadline"), "截止日期:" + datas.getE_date());
				//展示游戏icon
				helper.setImageUrl(TwUtils.addRInfo("id","eltator_gift_gameicon"), datas.getImg());
				// Button state: had == 1 gives "已领取", disabled; else a num of exactly "0" gives
				// "已领完", disabled; anything else, e.g. had 0 and num "5", gives "领取", enabled.
				if (datas.getHad() == 1) {
					helper.setText(TwUtils.addRInfo("id","eltator_btn_getgift"), "已领取");
					helper.setEnabled(TwUtils.addRInfo("id","eltator_btn_getgift"), false);
				} else {
					if (datas.getNum().equals("0")) {
						helper.setText(TwUtils.addRInfo("id","eltator_btn_getgift"), "已领完");
						helper.setEnabled(TwUtils.addRInfo("id","eltator_btn_getgift"), false);
					} else {
						helper.setText(TwUtils.addRInfo("id","eltator_btn_getgift"), "领取");
						helper.setEnabled(TwUtils.addRInfo("id","eltator_btn_getgift"), true);
					}
				}
				// The listener captures this row's datas, so the claim request sends this gift's
				// hd value.
				helper.setOnClickListener(TwUtils.addRInfo("id","eltator_btn_getgift"), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A report event is logged before the claim request goes out.
						LogReportUtils.getDefault().onIntervalReport("430");
						fetchGiftCode(datas);
					}
				});
			}

		};

		listView.setAdapter(giftAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				//记录日志
				LogReportUtils.getDefault().onIntervalReport("420");
				// The item comes from the adapter at the tapped position, which is the same
				// GiftDatas the row was drawn from.
				GiftDatas item = (GiftDatas) adapterView.getAdapter().getItem(position);
				//显示礼包详情
				GiftContentDialog giftContentDialog = new GiftContentDialog(item);
				giftContentDialog.show(getFragmentManager(), "twGiftContentDialog");
			}
		});
		//加载礼包列表
		loadGiftList(true);
	}

	/**
	 * 获取礼包码
	 */
	private void fetchGiftCode(final GiftDatas datas) {
		// Claims the gift through the "get_gamecode" action with the session's user name, session
		// id and user id plus the gift's hd, showing a progress dialog while it waits.
		TwHttpUtils.getInstance()
				.postDATAS_URL()
				.addDo("get_gamecode")
				.addParams("username", TwBaseInfo.gSessionObj.getUname())
				.isShowprogressDia(true, getActivity())
				.addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid())
				.addParams("from", "u8")
				.addParams("hd", datas.getHd())
				.addParams("device_id", Util.getDeviceParams(getActivity().getBaseContext()))
				.addParams("userid", TwBaseInfo.gSessionObj.getUid())
				.build()
				.execute(new Callback<GiftCodeJBean>(GiftCodeJBean.class) {
					// The list is reloaded first without a dialog, then the claimed item is posted
					// to the EventBus, and only then is the code dialog shown. A gift screen left
					// before the answer shows nothing.
					@Override
					public void onNext(GiftCodeJBean bean) {
						// A null activity means the fragment is detached; returning early avoids
						// loadGiftList calling getActivity().getBaseContext() and showing a dialog
						// with no host.
						if (getActivity() == null) {
							return;
						}
						//重新加载下礼包列表
						loadGiftList(false);
						// The returned code is also what the dialog below displays.
						Log.i("giftDatas", bean.getCode());
						//刷新列表
						EventBus.getDefault().post(datas);
						//显示活动码
						GiftCodeDialog dialog = new GiftCodeDialog(bean.getCode());
						dialog.show(getFragmentManager(), "twGetGiftCodeDialog");
					}

					@Override
					public void onError(int errorcode, String msg) {
						ToastUtils.toastShow(TwBaseInfo.gContext, msg);
					}
				});
	}

	/**
	 * 请求礼包列表
	 */
	private void loadGiftList(boolean isDia) {
		// isDia chooses whether a progress dialog shows: true for the first load, false for the
		// silent reload after a claim.
		TwHttpUtils.getInstance()
				.postDATAS_URL()
				.addDo("gamecode")
				.addParams("uname", TwBaseInfo.gSessionObj.getUname())
				.isShowprogressDia(isDia, (Activity) activity)
				.addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid())
				.addParams("from", "u8")
				.addParams("device_id", Util.getDeviceParams(getActivity().getBaseContext()))
				.addParams("userid", TwBaseInfo.gSessionObj.getUid())
				.build()
				.execute(new Callback<GiftFragmentJBean>(GiftFragmentJBean.class) {
					@Override
					public void onNext(GiftFragmentJBean bean) {
						// Replacing the adapter's data redraws every row, so had and num from the
						// server decide each button's text and enabled state again.
						giftAdapter.setData(bean.getData());
					}

					@Override
					public void onError(int errorcode, String msg) {
						// The toast uses the global context, so it does not depend on this
						// fragment's activity, like the error toast in fetchGiftCode.
						Toast.makeText(TwBaseInfo.gContext, msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

}
