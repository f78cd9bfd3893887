package com.eltator.gamesdk.base.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * A popup whose content is the layout named by getLayoutId(). The content is built by initData(),
 * which a subclass calls once its own fields are set, not by the constructor.
 */
public abstract class BasePopupWindow extends PopupWindow {

    public Activity activity;

    public BasePopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public abstract String getLayoutId();

    public abstract void initView(View view);

    public void initData() {
        View view = LayoutInflater.from(activity).inflate(TwUtils.addRInfo("layout", getLayoutId()), null);
        setContentView(view);
        initView(view);
    }
}
