/*
 * Converts density-independent pixels to whole pixels using the screen density.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

public class DisplayUtil {

    /**
     * Density-independent pixels to pixels, rounded.
     */
    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the cast rounds: 3 dip at density 1.5 is 4.5, and 5.0 casts to 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
