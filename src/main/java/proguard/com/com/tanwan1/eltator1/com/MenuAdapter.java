/*
 * Binds a list of personal-center UI config entries to list rows and highlights one selected row.
 * Each row shows a label and an icon loaded with Glide. getView inflates a layout whose ids come
 * from TwUtils.addRInfo by type and name, and keeps the looked-up views in a MenuViewHolder stored
 * as the row's tag. selectedIndex is shared state: setSelected changes it and asks for a redraw,
 * and getView reads it to pick each row's background and divider. setItems does not notify, so the
 * new list shows only after a later redraw.
 */
package proguard.com.com.tanwan1.eltator1.com;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
    public List<PersonalCenterConfig.Data.UiConfig> items;
    public Context context;
    /**
     * -1 means nothing is selected: no position equals -1, and the "row above" check targets -2,
     * so every row keeps its divider.
     */
    public int selectedIndex = -1;


    public MenuAdapter(Context context, List<PersonalCenterConfig.Data.UiConfig> list) {
        items = list;
        this.context = context;

    }

    public List<PersonalCenterConfig.Data.UiConfig> getItems() {
        return items;
    }

    /**
     * Notifies only when the index really changes, so repeated calls with the same index cost no
     * redraw.
     */
    public void setSelected(int selected) {
        if (selectedIndex != selected) {
            selectedIndex = selected;
            notifyDataSetChanged();
        }

    }

    public void setItems(List<PersonalCenterConfig.Data.UiConfig> items) {
        this.items = items;
    }

    public int getSelected() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        // items must be set before the list asks for rows; a null list throws here.
        return items.size();
    }


    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids change whenever the list contents shift.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder = null;
        if (convertView == null) {
            holder = new MenuViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    TwUtils.addRInfo(context, "layout", "eltator_list_item_home_menu"), parent, false);
            holder.iconView = convertView
                    .findViewById(TwUtils.addRInfo(context, "id", "eltator_iv_icon"));
            holder.labelView = convertView
                    .findViewById(TwUtils.addRInfo(context, "id", "eltator_tv_label"));
            holder.rootView = convertView
                    .findViewById(TwUtils.addRInfo(context, "id", "eltator_rl_root"));
            holder.dividerView = convertView
                    .findViewById(TwUtils.addRInfo(context, "id", "eltator_view_divider"));
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder as a tag, so the four lookups are skipped.
            holder = (MenuViewHolder) convertView.getTag();
        }

        holder.labelView.setText(items.get(position).getLabel());
        // Any icon string containing "gif" anywhere is loaded as an animated GIF with its source
        // cached on disk; a null icon string would throw here.
        if (items.get(position).getIcon().contains("gif")) {
            Glide.with(context)
                    .load(items.get(position).getIcon())
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.iconView);
        } else {
            Glide.with(context)
                    .load(items.get(position).getIcon())
                    .into(holder.iconView);
        }
        // The selected row is highlighted; it and the row just above it hide their divider.
        if (selectedIndex == position) {
            // Every branch sets both background and divider, because a recycled row still shows
            // the state of the row it last displayed.
            holder.rootView.setBackgroundColor(Color.parseColor("#F4F4F4"));
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else if (position == selectedIndex - 1) {
            // For selectedIndex 3 this branch matches position 2; for selectedIndex 0 it targets
            // -1, which no row has.
            holder.rootView.setBackgroundColor(Color.parseColor("#00000000"));
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.rootView.setBackgroundColor(Color.parseColor("#00000000"));
            holder.dividerView.setVisibility(View.VISIBLE);
        }


        return convertView;
    }


    /**
     * Holds the row's looked-up views so getView finds them without a fresh search on each bind.
     */
    public class MenuViewHolder {
        public View rootView;
        public ImageView iconView;
        public TextView labelView;
        public View dividerView;

    }

}
