/*
 * Lists announcements and opens a detail page for the one tapped. The layout, list and adapter are
 * built only on the first onCreateView, but every call asks AnnouncementViewModel to load
 * announcements. showAnnouncements puts a loaded list into the adapter and shows the no-data tip
 * when it is empty. Tapping a row builds a ContentFragment with the row's URL, or its HTML content
 * when the URL is empty. That fragment replaces this one in its parent container and goes on the
 * back stack.
 */
package proguard.com.com.internal.usercenter.eltator;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.net.model.AnnouncementListBean;
import com.eltator.gamesdk.utils.TwUtils;

import proguard.com.com.com.BaseListAdapter;
import proguard.com.com.com.ViewHolder;
import proguard.com.com.eltator1.viewmodel.AnnouncementViewModel;

public class AnnouncementFragment extends AbsFragmentController<AnnouncementViewModel> {
    public static final String TAG = "AnnouncementFragment";

    public View rootView;
    public ListView listView;
    /**
     * Each row binds the item's title and push time into the item layout's two text views.
     */
    public BaseListAdapter<AnnouncementListBean.Data> adapter;
    public TextView emptyView;

    @Override
    public AnnouncementViewModel provide() {
        return new AnnouncementViewModel(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_announcement"),
                    container,
                    false);
            listView = rootView.findViewById(
                    TwUtils.addRInfo(getActivity(), "id", "eltator_list_view_announcement"));
            emptyView = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_nodata_tips"));
            setupListView();
        }
        // Runs even when the cached rootView is reused, so coming back from the detail page loads
        // the list again.
        viewModel.loadAnnouncements();
        return rootView;
    }

    private void setupListView() {
        adapter = new BaseListAdapter<AnnouncementListBean.Data>(getActivity(),
                TwUtils.addRInfo(getActivity(), "layout", "eltator_list_item_announcement")) {
            @Override
            public void convert(ViewHolder holder, AnnouncementListBean.Data item, int position, View convertView) {
                holder.setText(TwUtils.addRInfo(getActivity(),"id", "eltator_tv_title"), item.getTitle());
                holder.setText(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_date"), item.getPushTime());
            }
        };
        listView.setDivider(new ColorDrawable(Color.parseColor("#E0E0E0")));
        // One dp is converted to pixels for the screen density, giving 3 px at a density of 3.0.
        listView.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1,
                getResources().getDisplayMetrics()));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnnouncementListBean.Data item = adapter.getItem(position);
                // Uses the id of the container holding this fragment's view, so the detail page
                // takes this fragment's place and back returns to the list.
                ViewGroup rootViewGroup = (ViewGroup) getView().getParent();
                AbsFragmentController fragmentController = new ContentFragment();
                Bundle arguments = new Bundle();
                arguments.putString("title", "公告详情");
                // A non-empty URL wins; the content is passed as HTML only when the URL is null or
                // empty.
                if (TextUtils.isEmpty(item.getUrl())) {
                    arguments.putString("html_content", item.getContent());
                } else {
                    arguments.putString("url", item.getUrl());
                }
                fragmentController.setArguments(arguments);
                getFragmentManager().beginTransaction()
                        .replace(rootViewGroup.getId(), fragmentController)
                        .addToBackStack("ChildPageWebViewFragment")
                        .commitAllowingStateLoss();
            }
        });
    }

    /**
     * Expects getData to be non-null; an empty list clears the adapter and shows the no-data tip
     * instead of the list.
     */
    public void showAnnouncements(AnnouncementListBean announcementList) {
        adapter.setData(announcementList.getData());
        if (announcementList.getData().size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
