// Stand-in for the business SDK's anti-cheat probes (com.daltedex.business.anticheat.AntiCheatHelper): device
// movement from the accelerometer since the last reset, the HTTP proxy in use and the link's downstream bandwidth.
package com.daltedex.business.anticheat;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.daltedex.business.bbase;

public class AntiCheatHelper implements SensorEventListener {
    /** Change of acceleration (m/s^2) on any axis that counts as a move. */
    private static final float MOVE_THRESHOLD = 1.5f;
    private static AntiCheatHelper instance;

    private volatile boolean moved;
    private float[] last;

    public static synchronized AntiCheatHelper get() {
        if (instance == null) {
            instance = new AntiCheatHelper();
            SensorManager sm = (SensorManager) bbase.app().getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sm.registerListener(instance, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        return instance;
    }

    public boolean isMoveInSection() {
        return moved;
    }

    public void resetMoveState() {
        moved = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (last != null) {
            for (int i = 0; i < 3; i++) {
                if (Math.abs(event.values[i] - last[i]) > MOVE_THRESHOLD) {
                    moved = true;
                }
            }
        }
        last = event.values.clone();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** "host:port" of the HTTP proxy in use, or "" without one. */
    public static String getProxy() {
        String host = System.getProperty("http.proxyHost");
        return host == null || host.isEmpty() ? "" : host + ":" + System.getProperty("http.proxyPort", "80");
    }

    /** The active network's downstream bandwidth in kbps, or 0 when unknown. */
    public static int getLinkDownstreamBandwidthKbps() {
        ConnectivityManager cm = (ConnectivityManager) bbase.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null || cm.getActiveNetwork() == null ? null
                : cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps == null ? 0 : caps.getLinkDownstreamBandwidthKbps();
    }
}
