/*
 * Adapts a list of items to rows that all share one layout. getView gets a row and its ViewHolder,
 * reusing the recycled view when the list offers one, and passes both, with the item, to the
 * subclass's convert to fill. Items are copied into the adapter's own list, so later adds or
 * removals in the caller's list do not show until setData runs again.
 */
package proguard.com.com.com;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows all use one layout; convert() fills a row through its ViewHolder.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private final Context context;
    private final int layoutId;
    private final List<T> items = new ArrayList<>();

    public BaseListAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T item, int position, View convertView);

    /**
     * Shows these items in place of the ones before; null shows none.
     */
    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void replaceData(List<T> data) {
        setData(data);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow places in the list rather than items when
        // the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
        convert(holder, getItem(position), position, holder.convertView);
        return holder.convertView;
    }
}
