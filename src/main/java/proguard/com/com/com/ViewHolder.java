/*
 * Inflates one list row, stores itself as the row's tag, and is read back from that tag when the
 * row is reused, so each row is inflated and bound to a holder once. A child view is looked up by
 * id the first time a setter uses it, then cached in a sparse array. Each setter applies one
 * change to the view with the given id.
 */
package proguard.com.com.com;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.net.image.ImageLoader;

/**
 * A list row and its views, found once by id and kept for the row's reuse.
 */
public class ViewHolder {

    final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder when the row comes back as a convertView; get casts
        // the tag of any convertView it receives to ViewHolder.
        convertView.setTag(this);
    }

    static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        return convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V view(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            // An id missing from the row stores null, which reads back as a miss, so findViewById
            // runs again on the next call.
            views.put(id, view);
        }
        return (V) view;
    }

    public void setText(int id, String text) {
        this.<TextView>view(id).setText(text);
    }

    /**
     * Colours the text with the colour resource.
     */
    public void setTextColor(int id, int colorResId) {
        this.<TextView>view(id).setTextColor(convertView.getResources().getColor(colorResId));
    }

    public void setImageResource(int id, int resId) {
        this.<ImageView>view(id).setImageResource(resId);
    }

    public void setImageUrl(int id, String url) {
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(url, this.<ImageView>view(id), true);
    }

    public void setEnabled(int id, boolean enabled) {
        view(id).setEnabled(enabled);
    }

    public void setVisible(int id, boolean visible) {
        // Hiding uses GONE, so the hidden view takes no space in the row.
        view(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        view(id).setOnClickListener(listener);
    }
}
