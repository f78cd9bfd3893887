/*
 * Listens to the accelerometer and toggles the float view through DialogStatsTracker each time the
 * device turns face down. registerSensor replaces any earlier registration, and unRegisterSensor
 * drops it. The single instance keeps the last face-down state between events.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import proguard.com.com.tanwan.DialogStatsTracker;

/**
 * Hides the float ball by turning the phone over: each time the screen turns face down (the
 * accelerometer's z axis below -8), the ball is hidden, or shown again if it was hidden.
 */
public class TurnHideSensorUtils implements SensorEventListener {

    private static TurnHideSensorUtils instance;
    private SensorManager sensorManager;
    /**
     * Whether the last reading was face down; toggling only on the change from false to true stops
     * one flip from toggling on every sample.
     */
    private boolean faceDown;

    public static TurnHideSensorUtils getInstance() {
        if (instance == null) {
            instance = new TurnHideSensorUtils();
        }
        return instance;
    }

    public boolean isSupportSensor(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return manager != null && manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    public void registerSensor(Context context) {
        // Unregistering first keeps a second call from leaving this listener registered twice.
        unRegisterSensor();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unRegisterSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[2] is the z axis in m/s². A phone lying flat screen-down reads about -9.8, so -8
        // leaves room for some tilt.
        boolean down = event.values[2] < -8;
        if (down && !faceDown) {
            DialogStatsTracker.getInstance().toggleFloatView();
        }
        faceDown = down;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
