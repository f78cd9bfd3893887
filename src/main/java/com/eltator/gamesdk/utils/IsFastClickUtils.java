package com.eltator.gamesdk.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Guards against repeated taps: a click counts as fast when it comes within the interval of the
 * last one that got through under the same tag.
 */
public class IsFastClickUtils {

    private static final Map<String, Long> lastClicks = new HashMap<>();

    public static boolean isFastClick(long interval) {
        return isFastClick(interval, "");
    }

    public static synchronized boolean isFastClick(long interval, String tag) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(tag);
        if (last != null && now - last < interval) {
            return true;
        }
        lastClicks.put(tag, now);
        return false;
    }

    /**
     * Releases the tag's lock, so the next click gets through at once.
     */
    public static synchronized void setFastClickTrue(String tag) {
        lastClicks.remove(tag);
    }
}
