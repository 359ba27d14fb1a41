package com.cynoza.service.bridge;

import android.content.Context;
import android.content.Intent;

/**
 * Starts, feeds and stops a BroadcastCompatService: DefaultCompatLauncher through plain service starts,
 * Api26CompatLauncher through a binding and broadcasts.
 */
public interface CompatLauncher {

    void startService(Context context, Class<? extends BroadcastCompatService> cls);

    /**
     * The intent's component must name cls, else it is dropped.
     */
    void sendIntent(Context context, Class<? extends BroadcastCompatService> cls, Intent intent);

    void stopService(Context context, Class<? extends BroadcastCompatService> cls);
}
