/*
 * Service that takes its intents from broadcasts. On create it registers a receiver for the action
 * built from the app prefix and its own class name. The receiver unwraps the intent carried in the
 * extra and hands it to onGetIntent, and the receiver is unregistered on destroy.
 */
package com.cynoza.service.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.cynoza.service.CompatIntentUtil;
import com.cynoza.service.base.BaseCompatService;
import com.cynoza.service.CompatLogger;

public abstract class BroadcastCompatService extends BaseCompatService {

    /**
     * A broadcast without the wrapped extra is logged and ignored. The class loader is set so that
     * extras holding this app's Parcelable types can be unmarshalled.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            CompatLogger.logInfo("Service.onReceive1 " + cls);
            Intent serviceIn = intent.getParcelableExtra(BroadcastCompatService.EXTRA_SERVICE_INTENT);
            CompatLogger.logInfo("Service.onReceive2 " + serviceIn + cls);
            if (serviceIn == null) {
                CompatLogger.logError("error serviceIn is null + " + serviceIn);
                return;
            }
            serviceIn.setExtrasClassLoader(getClassLoader());
            onGetIntent(serviceIn);
        }
    };

    public static final String EXTRA_SERVICE_INTENT = "service_intent";

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CompatIntentUtil.getActionPrefix(this) + "/" + getClass().getName());
        // From API 33 the export flag must be stated for runtime receivers; not exported means
        // only this app can deliver to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
