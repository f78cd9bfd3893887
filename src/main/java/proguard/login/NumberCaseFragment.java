/*
 * Lists the codes the current user has claimed, fetched with the session's user name, session id
 * and uid. The list loads when the view is created and again on every GiftDatas event from the
 * event bus. The event's content is ignored: each event refetches the whole list. Tapping a row
 * reopens that row's code in a GiftCodeDialog.
 */
package proguard.login;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GiftDatas;
import com.eltator.gamesdk.net.model.GiftFragmentJBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

import de.greenrobot.event.EventBus;
import proguard.com.com.com.BaseListAdapter;
import proguard.com.com.com.ViewHolder;

/**
 * The number case, GiftBagDialog's second tab: the gifts this user claimed with their codes. A row
 * shows its code again to copy it; a claim in the gift tab (the GiftDatas it posts) reloads it.
 */
public class NumberCaseFragment extends Fragment {

	/**
	 * Created in onCreateView; each successful load replaces its data as a whole.
	 */
	public BaseListAdapter<GiftDatas> caseAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(TwUtils.addRInfo("layout", "eltator_fragment_number_case"), null);
		ListView listView = (ListView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_lv_number_case"));
		caseAdapter = new BaseListAdapter<GiftDatas>(getActivity(), TwUtils.addRInfo("layout", "eltator_item_number_case")) {
			@Override
			public void convert(ViewHolder helper, GiftDatas datas, int position, View itemView) {
				helper.setText(TwUtils.addRInfo("id", "eltator_tv_case_name"), datas.getName());
				helper.setText(TwUtils.addRInfo("id", "eltator_tv_case_code"), "礼包码:" + datas.getCode());
			}
		};
		listView.setAdapter(caseAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The item is taken from the adapter by position, so the dialog shows the code as
				// it was last loaded.
				GiftDatas item = (GiftDatas) adapterView.getAdapter().getItem(position);
				new GiftCodeDialog(item.getCode()).show(getFragmentManager(), "twGetGiftCodeDialog");
			}
		});
		// Registered here and unregistered in onDestroyView, so events only reach a fragment that
		// has a live view.
		EventBus.getDefault().register(this);
		loadCaseList();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The claimed gift in the event is not added. The list is fetched again instead, so its order
	 * and content stay as the server gives them.
	 */
	public void onEventMainThread(GiftDatas claimed) {
		loadCaseList();
	}

	private void loadCaseList() {
		TwHttpUtils.getInstance()
				.postDATAS_URL()
				.addDo("my_gamecode")
				.addParams("uname", TwBaseInfo.gSessionObj.getUname())
				.addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid())
				.addParams("userid", TwBaseInfo.gSessionObj.getUid())
				.build()
				.execute(new Callback<GiftFragmentJBean>(GiftFragmentJBean.class) {
					@Override
					public void onNext(GiftFragmentJBean bean) {
						caseAdapter.setData(bean.getData());
					}

					@Override
					public void onError(int errorcode, String msg) {
						// Errors are toasted through the global context, which doesn't depend on
						// this fragment still being attached.
						ToastUtils.toastShow(TwBaseInfo.gContext, msg);
					}
				});
	}
}
