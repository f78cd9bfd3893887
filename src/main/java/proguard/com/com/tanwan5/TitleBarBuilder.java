/*
 * Looks up the title bar and its four parts once in the constructor, so the given view must
 * contain the bar. Each setter then changes one part and returns this, so calls can be chained.
 * Visibility goes through one helper that maps true to VISIBLE and false to GONE, so a hidden part
 * takes no space. The show and set variants for back and close do the same thing.
 */
package proguard.com.com.tanwan5;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * Sets up the shared title bar (layout eltator_include_tittle_bar) inside the given view: which of
 * back, logo, title and close show, and the title's text.
 */
public class TitleBarBuilder {

    /**
     * The four parts are looked up inside the bar rather than the whole view, so an id used
     * elsewhere on the screen cannot be matched instead.
     */
    private final View bar, back, logo, close;
    private final TextView title;

    public TitleBarBuilder(View view) {
        Context context = view.getContext();
        bar = view.findViewById(TwUtils.addRInfo(context, "id", "eltator_fl_titlebar"));
        back = bar.findViewById(TwUtils.addRInfo(context, "id", "eltator_include_tittle_bar_img_back"));
        logo = bar.findViewById(TwUtils.addRInfo(context, "id", "eltator_include_tittle_bar_img_logo"));
        title = bar.findViewById(TwUtils.addRInfo(context, "id", "eltator_tv_top_title"));
        close = bar.findViewById(TwUtils.addRInfo(context, "id", "eltator_iv_close_dia"));
    }

    private TitleBarBuilder show(View view, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden back, logo or close frees its space in the bar.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public TitleBarBuilder setBarVisible(boolean visible) {
        return show(bar, visible);
    }

    public TitleBarBuilder showBack(boolean visible) {
        return show(back, visible);
    }

    public TitleBarBuilder setBackVisible(boolean visible) {
        return show(back, visible);
    }

    public TitleBarBuilder showLogo(boolean visible) {
        return show(logo, visible);
    }

    public TitleBarBuilder showTitle(boolean visible) {
        return show(title, visible);
    }

    public TitleBarBuilder showClose(boolean visible) {
        return show(close, visible);
    }

    public TitleBarBuilder setCloseVisible(boolean visible) {
        return show(close, visible);
    }

    public TitleBarBuilder setTitle(String text) {
        title.setText(text);
        return this;
    }

    /**
     * Only close gets a listener from this class; any handler for back must be set on it directly.
     */
    public TitleBarBuilder setOnCloseClickListener(View.OnClickListener listener) {
        close.setOnClickListener(listener);
        return this;
    }
}
