/*
 * Shows VIP rights entries as grid cells, each with an icon, a title and a status line. getView
 * inflates a layout found by name through TwUtils.addRInfo, keeps the views in a VipViewHolder
 * tag, and reuses them for recycled cells. setItems swaps the list and redraws at once.
 */
package proguard.com.com.tanwan1.eltator1.com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eltator.gamesdk.net.model.VipRightsBean;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

public class VipRightsAdapter extends BaseAdapter {
    public List<VipRightsBean.Data> items;
    public Context context;


    public VipRightsAdapter(Context context, List<VipRightsBean.Data> list) {
        this.context = context;
        this.items = list;
    }

    public List<VipRightsBean.Data> getItems() {
        return items;
    }

    public void setItems(List<VipRightsBean.Data> items) {
        this.items = items;
        // Notifies right away so the grid rebinds every cell against the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null before the grid asks for cells.
        return items.size();
    }


    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VipViewHolder holder = null;
        if (convertView == null) {
            holder = new VipViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    TwUtils.addRInfo(context, "layout", "eltator_grid_item_vip_rights"), parent, false);
            holder.iconView = convertView
                    .findViewById(TwUtils.addRInfo(context, "id", "eltator_iv_icon"));
            holder.titleView = convertView
                    .findViewById(TwUtils.addRInfo(context, "id", "eltator_tv_title"));
            holder.statusView = convertView
                    .findViewById(TwUtils.addRInfo(context, "id", "eltator_tv_status"));
            convertView.setTag(holder);
        } else {
            // A recycled cell brings its holder, so the id lookups run only once per cell.
            holder = (VipViewHolder) convertView.getTag();
        }
        holder.titleView.setText(items.get(position).getTitle());
        // Status is compared as the exact string "true"; any other value, including null, shows
        // the entry's own text instead of the fixed unlocked label.
        if ("true".equals(items.get(position).getStatus())) {
            holder.statusView.setText("已解锁");
        }else {
            holder.statusView.setText(items.get(position).getText());
        }
        // The icon is loaded on every bind, replacing whatever image the recycled cell held.
        Glide.with(context)
                .load(items.get(position).getIcon())
                .into(holder.iconView);

        return convertView;
    }


    /**
     * Caches the cell's three views between binds.
     */
    public class VipViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView statusView;
    }

}
