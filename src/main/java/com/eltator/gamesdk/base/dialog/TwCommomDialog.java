/*
 * Shows a message dialog whose texts and listeners are stored by chained setters and copied into
 * the views only once, in initView, which the base class calls from onCreateView. A setter called
 * after the view exists changes nothing on screen, and a button with no listener falls back to
 * closing the dialog.
 */
package com.eltator.gamesdk.base.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * The common message dialog: a title, a text and one or two buttons. A button without a listener
 * closes the dialog; the layout's texts stand where none is set.
 */
public class TwCommomDialog extends BaseDialogFragment {

    /**
     * Null until set; initView keeps the layout's text for a null or empty title and for a null
     * button text.
     */
    private String title, content, leftBtnText, rightBtnText;
    /**
     * When true the right button is hidden (GONE) and only the left one remains.
     */
    private boolean showOneBtn;
    private View.OnClickListener leftClickListener, rightClickListener, titleClickListener;

    public TwCommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TwCommomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public TwCommomDialog setShowOneBtn(boolean showOneBtn) {
        this.showOneBtn = showOneBtn;
        return this;
    }

    public TwCommomDialog setLeftBtnText(String text) {
        leftBtnText = text;
        return this;
    }

    public TwCommomDialog setRightBtnText(String text) {
        rightBtnText = text;
        return this;
    }

    public TwCommomDialog setLiftClickListener(View.OnClickListener listener) {
        leftClickListener = listener;
        return this;
    }

    public TwCommomDialog setRightClickListener(View.OnClickListener listener) {
        rightClickListener = listener;
        return this;
    }

    public TwCommomDialog setClickTitleListern(View.OnClickListener listener) {
        titleClickListener = listener;
        return this;
    }

    public TwCommomDialog setDiaCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_showdefault";
    }

    @Override
    public void initView(View view) {
        TextView titleView = view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_title"));
        // An empty title keeps the layout's title, unlike the buttons, where only null does;
        // content is set as given, so a null content leaves the text view empty.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        titleView.setOnClickListener(titleClickListener);
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_content"))).setText(content);
        setButton(view, "eltator_tv_dialog_lift", leftBtnText, leftClickListener);
        // setButton returns the view it set up, so the right button's visibility is set on that
        // same lookup.
        setButton(view, "eltator_tv_dialog_right", rightBtnText, rightClickListener)
                .setVisibility(showOneBtn ? View.GONE : View.VISIBLE);
    }

    private TextView setButton(View view, String id, String text, View.OnClickListener listener) {
        TextView button = view.findViewById(TwUtils.addRInfo("id", id));
        if (text != null) {
            button.setText(text);
        }
        // A button without its own listener gets one that dismisses this dialog, so a dialog built
        // with no listeners still closes on a tap.
        button.setOnClickListener(listener != null ? listener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return button;
    }
}
