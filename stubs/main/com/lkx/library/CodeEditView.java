/*
 * Six bordered boxes show the characters of an EditText that is layered over them with transparent
 * text and capped at six characters; afterTextChanged copies each character into its box, passes
 * every change to the listener, and calls input once the text reaches six characters.
 */
package com.lkx.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stands for com.lkx.library's CodeEditView, outside code that no registry serves: a small working
 * replacement. A row of six code boxes over one invisible input field; each change is reported,
 * and the code once all six are typed.
 */
public class CodeEditView extends FrameLayout implements TextWatcher {

    public interface inputEndListener {
        void input(String text);

        void afterTextChanged(String text);
    }

    private static final int LENGTH = 6;

    private final LinearLayout boxes;
    private final EditText input;
    private inputEndListener listener;

    public CodeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boxes = new LinearLayout(context);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(20);
            box.setTextColor(Color.DKGRAY);
            GradientDrawable border = new GradientDrawable();
            border.setStroke(2, Color.GRAY);
            box.setBackground(border);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(6, 0, 6, 0);
            boxes.addView(box, params);
        }
        addView(boxes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        input = new EditText(context);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.setTextColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        input.setBackground(null);
        input.addTextChangedListener(this);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnInputEndCallBack(inputEndListener listener) {
        this.listener = listener;
    }

    public String getText() {
        return input.getText().toString();
    }

    public void clearText() {
        input.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        for (int i = 0; i < LENGTH; i++) {
            ((TextView) boxes.getChildAt(i)).setText(i < text.length() ? String.valueOf(text.charAt(i)) : "");
        }
        if (listener != null) {
            listener.afterTextChanged(text);
            if (text.length() == LENGTH) {
                listener.input(text);
            }
        }
    }
}
