/*
 * Reports the device heading from the legacy orientation sensor to one listener. start registers
 * this object at the UI delay rate, and each event passes values[0] on, the azimuth in degrees
 * where 0 is north. stop unregisters it. Calls to start need a matching stop, since the sensor
 * manager keeps this object registered until then.
 */
package com.zero.xbzx.module.questionspace.presenter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** The phone's heading (degrees from north) from its orientation sensor, while started. */
public class OrientationHelper implements SensorEventListener {
    public interface OnOrientationListener {
        void onOrientationChanged(float heading);
    }

    private final SensorManager sensorManager;
    private OnOrientationListener listener;

    public OrientationHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnOrientationListener(OnOrientationListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("deprecation")
    public void start() {
        // On a device with no such sensor, or no sensor service, start does nothing and no heading
        // ever arrives.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events that arrive before a listener is set are dropped.
        if (listener != null) {
            listener.onOrientationChanged(event.values[0]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
