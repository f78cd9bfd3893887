/*
 * Turns each battery broadcast into a whole percentage and passes it to the game.
 */
package com.eltator.ljzcly.lysymb.struct;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.eltator.ljzcly.lysymb.GameMgr;

// Hands the battery percentage to the game on each ACTION_BATTERY_CHANGED
public class BatteryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Missing extras read as -1 and are skipped; for example, level 45 of scale 50 gives 45 *
        // 100 / 50 = 90.
        if (level >= 0 && scale > 0) {
            GameMgr.batteryUpdate(level * 100 / scale);
        }
    }
}
