/*
 * Draws the characters of a text in shuffled order and reports whether the user tapped them back
 * in the text's order. setVerifyText fills chars, place gives each character a spot and reset
 * clears the taps. onDraw paints the characters and rings the tapped ones, and onTouchEvent
 * records one index per finger lift. places stays empty until the view has a width; onSizeChanged
 * fills it then, and drawing and touch handling wait until places and chars have the same size.
 */
package com.eltator.gamesdk.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Tap-to-verify: the characters of the verify text are drawn in shuffled order at random places,
 * and the user taps them in the text's order. Once as many taps as characters are made, the
 * listener hears whether the order was right.
 */
public class TapVerificationView extends View {

    public interface VerifyListener {
        void onVerify(boolean status);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    /**
     * Shuffled characters, with places holding each one's centre at the same index, and taps
     * holding indices into chars in tap order, each at most once.
     */
    private final List<Character> chars = new ArrayList<>();
    private final List<PointF> places = new ArrayList<>();
    private final List<Integer> taps = new ArrayList<>();
    private String verifyText = "";
    private VerifyListener listener;

    public TapVerificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVerifyListener(VerifyListener listener) {
        this.listener = listener;
    }

    public void setVerifyText(String text) {
        verifyText = text;
        chars.clear();
        for (char c : text.toCharArray()) {
            chars.add(c);
        }
        Collections.shuffle(chars, random);
        place();
        reset();
    }

    /**
     * Forgets the taps made so far.
     */
    public void reset() {
        taps.clear();
        invalidate();
    }

    private float charSize() {
        // The width is split into one more part than there are characters, capped at a third of
        // the height: a width of 500 with 4 characters gives 100, and with a height of 240 the
        // size is 80.
        return Math.min(getWidth() / (chars.size() + 1f), getHeight() / 3f);
    }

    /**
     * One column each, at a random height, so no two characters overlap.
     */
    private void place() {
        places.clear();
        // Before layout the width is 0, so no places are made; onSizeChanged runs place again once
        // a size exists.
        if (getWidth() == 0) {
            return;
        }
        float size = charSize();
        float column = (float) getWidth() / chars.size();
        for (int i = 0; i < chars.size(); i++) {
            // x is the column's centre and y lies between size and height minus size, so the glyph
            // stays inside the view: a width of 400 with 4 characters puts x at 50, 150, 250 and
            // 350.
            places.add(new PointF(column * (i + 0.5f), size + random.nextFloat() * (getHeight() - 2 * size)));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (places.size() != chars.size()) {
            return;
        }
        float size = charSize();
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < chars.size(); i++) {
            PointF p = places.get(i);
            // A non-negative index means the character was tapped; it gets a filled circle behind
            // it and white text.
            int order = taps.indexOf(i);
            if (order >= 0) {
                paint.setColor(0xFFF08A24);
                canvas.drawCircle(p.x, p.y, size * 0.7f, paint);
            }
            paint.setColor(order >= 0 ? Color.WHITE : 0xFF333333);
            paint.setTextSize(size);
            // Moving the baseline down by a third of the text size roughly centres the glyph on
            // its point.
            canvas.drawText(String.valueOf(chars.get(i)), p.x, p.y + size / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift counts as a tap; every event returns true so the view keeps the
        // gesture from its down event through to the up.
        if (event.getAction() != MotionEvent.ACTION_UP || places.size() != chars.size()) {
            return true;
        }
        float size = charSize();
        for (int i = 0; i < places.size(); i++) {
            PointF p = places.get(i);
            // A tap hits a character when it is within size of its centre on both axes;
            // already-tapped characters are skipped and the first hit in index order wins.
            if (!taps.contains(i) && Math.abs(event.getX() - p.x) < size && Math.abs(event.getY() - p.y) < size) {
                taps.add(i);
                invalidate();
                break;
            }
        }
        // With no listener the taps stay full, so every later tap is skipped and changes nothing.
        if (taps.size() == chars.size() && listener != null) {
            StringBuilder tapped = new StringBuilder();
            for (int i : taps) {
                tapped.append(chars.get(i));
            }
            // Taps are cleared before the listener runs, so a new round starts whatever the
            // listener does.
            taps.clear();
            // The tapped characters are compared as text, so equal letters are interchangeable:
            // for text "abc" shuffled to [c, a, b], the taps 1, 2, 0 spell "abc" and report true.
            listener.onVerify(tapped.toString().equals(verifyText));
        }
        return true;
    }
}
