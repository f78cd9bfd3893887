/*
 * Makes radio buttons behave as one group even when they sit inside nested layouts under this
 * view. After inflation it walks the whole child tree once, keeps every RadioButton it finds and
 * listens to each one. When one becomes checked, it unchecks the others.
 */
package com.eltator.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio group whose buttons may sit inside nested layouts: checking one unchecks the others.
 */
public class CustomNestRadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    private final List<RadioButton> buttons = new ArrayList<>();

    public CustomNestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only once, after inflation, so radio buttons added to the tree later are never
        // collected or grouped.
        collect(this);
    }

    private void collect(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                buttons.add((RadioButton) child);
                ((RadioButton) child).setOnCheckedChangeListener(this);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Unchecking the others calls this listener again with checked false, which does nothing,
        // so the calls cannot loop.
        if (checked) {
            for (RadioButton other : buttons) {
                if (other != button) {
                    other.setChecked(false);
                }
            }
        }
    }
}
