package com.eltator.gamesdk.deeplink.floatlink;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The deep-link float: when a deep link (os=1, type=1) opened the game, a "back" tag over the game
 * that returns to the app that sent the link. ControlCenter creates it and removes it after its
 * time.
 */
public class TwDeeplinkFloat {

    private static TwDeeplinkFloat instance;
    private View linkView;

    public static TwDeeplinkFloat getInstance() {
        if (instance == null) {
            instance = new TwDeeplinkFloat();
        }
        return instance;
    }

    public void createFloat(final Activity activity) {
        destroyLinkFloat();
        TextView view = new TextView(activity);
        view.setText("< 返回");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xCC3389EC);
        view.setPadding(24, 12, 24, 12);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyLinkFloat();
                activity.moveTaskToBack(true);
            }
        });
        linkView = view;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    public void destroyLinkFloat() {
        if (linkView != null && linkView.getParent() != null) {
            ((ViewGroup) linkView.getParent()).removeView(linkView);
        }
        linkView = null;
    }
}
