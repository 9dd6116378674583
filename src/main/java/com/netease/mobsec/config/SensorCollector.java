/*
 * A single instance listens to the default accelerometer and gyroscope and keeps a copy of each
 * one's latest values, indexed like TYPES. getInstance also passes the context to DeviceUtils on
 * every call, not only the first. startCollect and stopCollect switch registration on and off.
 * Each method that touches readings or collecting is synchronized on the instance.
 */
package com.netease.mobsec.config;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Arrays;

/** Keeps the last accelerometer and gyroscope readings while collection is on. */
public final class SensorCollector implements SensorEventListener {
    private static final int[] TYPES = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE};
    private static SensorCollector instance;

    private final SensorManager manager;
    /**
     * There is one slot per entry of TYPES, and each stays null until that sensor first reports.
     */
    private final float[][] readings = new float[TYPES.length][];
    private boolean collecting;

    private SensorCollector(Context context) {
        manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static synchronized SensorCollector getInstance(Context context) {
        DeviceUtils.setContext(context);
        if (instance == null) {
            // The application context is kept, so the instance holds no activity or other
            // short-lived context.
            instance = new SensorCollector(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void startCollect() {
        // Nothing happens when the sensor service is missing or collection already runs, so the
        // listener is never registered twice.
        if (collecting || manager == null) {
            return;
        }
        for (int type : TYPES) {
            Sensor sensor = manager.getDefaultSensor(type);
            if (sensor != null) {
                // A sensor the device lacks is skipped, yet collecting still becomes true.
                manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        collecting = true;
    }

    public synchronized void stopCollect() {
        if (collecting) {
            manager.unregisterListener(this);
            collecting = false;
        }
    }

    /** The last reading of each sensor, null where none came. */
    public synchronized String getSensorData() {
        // For example "[[0.1, 9.8, 0.2], null]" when only the accelerometer has reported.
        return Arrays.deepToString(readings);
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        for (int i = 0; i < TYPES.length; i++) {
            if (event.sensor.getType() == TYPES[i]) {
                // The values are copied because the framework may reuse the event object.
                readings[i] = event.values.clone();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
