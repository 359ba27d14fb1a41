/*
 * Starts, feeds and stops compat services with plain startService and stopService calls, logging
 * and swallowing the exceptions those calls can throw.
 */
package com.cynoza.service.bridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DefaultCompatLauncher implements CompatLauncher {

    private final static String LOG = "vz-DefaultCompatV2";

    @Override
    public void startService(Context context, Class<? extends BroadcastCompatService> cls) {
        Intent intent = new Intent(context, cls);
        startServiceSafely(context, intent);
    }

    @Override
    public void sendIntent(Context context, Class<? extends BroadcastCompatService> cls, Intent intent) {
        ComponentName componentName = intent.getComponent();
        // Same rule as the binding launcher: the intent's component must name cls, otherwise it is
        // logged and not sent.
        if (componentName == null || !cls.getName().equals(componentName.getClassName())) {
            Log.i(LOG, "sendIntentToCompatService failed: " + componentName + ", " + cls);
        } else {
            startServiceSafely(context, intent);
        }
    }

    @Override
    public void stopService(Context context, Class<? extends BroadcastCompatService> cls) {
        try {
            context.stopService(new Intent(context, cls));
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
    /**
     * From API 26, startService throws IllegalStateException when the app may not start background
     * services. That exception and SecurityException only print a stack trace here, so the intent
     * is lost.
     */
    private void startServiceSafely(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
