/*
 * Registers a broadcast receiver for ACTION_CLOSE_SYSTEM_DIALOGS as soon as it is constructed, and
 * maps the intent's reason extra to home-key or recent-apps callbacks until release unregisters
 * it.
 */
package com.garreza.camera.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

public class HomeKeyReceiver {
    private Context context;
    private HomeKeyListener listener;

    public HomeKeyReceiver(Context context, HomeKeyListener listener) {
        this.context = context;
        this.listener = listener;
        // Registration happens in the constructor, so each instance needs one matching release
        // call.
        context.registerReceiver(homeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    private BroadcastReceiver homeKeyEventReceiver = new BroadcastReceiver() {
        String reasonKey = "reason";
        String homeKeyValue = "homekey";
        String recentAppsKeyValue = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                // Any other reason, or none, is ignored; TextUtils.equals accepts a null reason.
                if (TextUtils.equals(reason, homeKeyValue)) {
                    if (listener != null) listener.onHomeKey();
                } else if (TextUtils.equals(reason, recentAppsKeyValue)) {
                    if (listener != null) listener.onRecentAppsKey();
                }
            }
        }
    };

    public void release() {
        // Clearing context afterwards turns a second release into a no-op instead of a second
        // unregister.
        if (context != null) context.unregisterReceiver(homeKeyEventReceiver);
        context = null;
    }

    public interface HomeKeyListener {
        void onHomeKey();
        void onRecentAppsKey();
    }
}
