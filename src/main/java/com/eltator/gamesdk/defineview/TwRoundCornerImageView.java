/*
 * Cuts the image view's drawing to a rectangle with rounded corners of 8 dp, clipping the canvas
 * before ImageView draws its content.
 */
package com.eltator.gamesdk.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view with rounded corners.
 */
public class TwRoundCornerImageView extends ImageView {

    private final Path clip = new Path();

    public TwRoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 8 dp in pixels: at a density of 3 the radius is 24 px.
        float radius = 8 * getResources().getDisplayMetrics().density;
        // One path is reused and rebuilt on each draw, so a change of size is picked up.
        clip.reset();
        clip.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
