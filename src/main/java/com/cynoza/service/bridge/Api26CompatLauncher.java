/*
 * Starts and feeds compat services by binding to them rather than starting them, then delivers
 * each intent as a package-local broadcast that the running service's receiver unwraps. A map
 * keyed by component holds one connection object per service. While that connection's binder is
 * null, intents wait in its queue, and onServiceConnected drains the queue into broadcasts. A
 * disconnect or binding death only clears the binder, so the next send binds again; stopService
 * removes and unbinds the connection before stopping the service.
 */
package com.cynoza.service.bridge;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.cynoza.service.CompatIntentUtil;
import com.cynoza.service.CompatLogger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

@TargetApi(Build.VERSION_CODES.O)
public class Api26CompatLauncher implements CompatLauncher {

    private final static String LOG = "vz-Api26Compat";

    /**
     * One connection per service component; an entry is added on the first start and removed only
     * by stopService.
     */
    private ConcurrentHashMap<ComponentName, CompatConnection> connections = new ConcurrentHashMap<>();

    /**
     * There are three cases. With no connection yet, one is created, stored and bound. A
     * connection without a binder is rebound using the same object. A live connection gets the
     * intent as a broadcast at once. A null intent means a plain start, so an explicit intent is
     * built just for binding and nothing is queued.
     */
    private void startCompatService(Context context, Class<? extends BroadcastCompatService> cls, Intent intent) {
        Context appContext = context.getApplicationContext();
        ComponentName componentName = new ComponentName(appContext, cls);
        CompatConnection remote = getConnection(componentName);
        if (remote == null || !remote.isConnected()) {
            CompatLogger.logInfo(LOG, "startCompatService to bind service");
            if (remote == null) {
                remote = new CompatConnection(appContext);
                putConnection(componentName, remote);
            }
            // Non-null intents arrive from sendIntent with this component already set, so they can
            // go to bindService as they are. Queuing before binding lets the drain in
            // handleConnected find them.
            if (intent == null) {
                intent = new Intent();
                intent.setComponent(componentName);
            } else {
                remote.enqueueIntent(intent);
            }
            appContext.bindService(intent, remote, Context.BIND_AUTO_CREATE);
        } else {
            CompatLogger.logInfo(LOG, "startCompatService failed Service has started " + intent);
            if (intent != null) {
                sendIntentToBroadcast(appContext, componentName, intent);
            }
        }
    }

    /**
     * Runs on connect and stores the connection again under the reported name. It then empties the
     * pending queue one poll at a time, broadcasting each intent in arrival order until poll
     * returns null.
     */
    private void handleConnected(ComponentName componentName, CompatConnection serviceConnection) {
        CompatLogger.logInfo(LOG, "serviceConnection.onServiceConnected.begin");
        putConnection(componentName, serviceConnection);
        while (true) {
            Intent intent = serviceConnection.getPendingIntents().poll();
            if (intent == null) {
                break;
            }
            sendIntentToBroadcast(serviceConnection.getContext(), componentName, intent);
        }
        CompatLogger.logInfo(LOG, "serviceConnection.onServiceConnected.end");
    }

    private void handleDisconnected(ComponentName componentName) {
        CompatLogger.logInfo(LOG, "serviceConnection.onServiceDisconnected");
        clearBinder(componentName);
    }

    /**
     * The action is the package's prefix, a slash and the service class name, the same string
     * BroadcastCompatService registers for. setPackage keeps the broadcast inside this app, and
     * the original intent travels as the extra.
     */
    private void sendIntentToBroadcast(Context context, ComponentName componentName, Intent intent) {
        CompatLogger.logInfo(LOG, "sendIntentToBroadcast1");
        Intent sendIntent = new Intent(CompatIntentUtil.getActionPrefix(context) + "/" + componentName.getClassName());
        sendIntent.putExtra(BroadcastCompatService.EXTRA_SERVICE_INTENT, intent);
        sendIntent.setPackage(context.getPackageName());
        context.sendBroadcast(sendIntent);
    }

    /**
     * A live binder means the service has been created and its receiver registered, so the intent
     * is broadcast directly. Otherwise it goes through startCompatService, which queues the intent
     * and binds.
     */
    private void sendIntentInternal(Context context, Class<? extends BroadcastCompatService> cls, Intent intent) {
        CompatLogger.logInfo(LOG, "sendIntent1");
        ComponentName componentName = intent.getComponent();
        CompatConnection remote = getConnection(componentName);
        if (remote != null && remote.isConnected()) {
            sendIntentToBroadcast(context, componentName, intent);
        } else {
            CompatLogger.logInfo(LOG, "sendIntent2");
            startCompatService(context, cls, intent);
        }
    }

    @Override
    public void startService(Context context, Class<? extends BroadcastCompatService> cls) {
        startCompatService(context, cls, null);
    }

    /**
     * The intent's component must name cls exactly. For example, an intent aimed at one service
     * class but passed with another class is logged and dropped, not delivered.
     */
    @Override
    public void sendIntent(Context context, Class<? extends BroadcastCompatService> cls, Intent intent) {
        Context appContext = context.getApplicationContext();
        ComponentName componentName = intent.getComponent();
        if (componentName == null || !cls.getName().equals(componentName.getClassName())) {
            CompatLogger.logError(LOG, "sendIntentToCompatService failed: " + componentName + ", " + cls);
        } else {
            sendIntentInternal(appContext, cls, intent);
        }
    }

    /**
     * The connection is unbound first because a service still bound with BIND_AUTO_CREATE would
     * not be destroyed by stopService alone.
     */
    @Override
    public void stopService(Context context, Class<? extends BroadcastCompatService> cls) {
        Context appContext = context.getApplicationContext();
        ComponentName componentName = new ComponentName(appContext, cls);
        removeConnection(appContext, componentName);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        appContext.stopService(intent);
        CompatLogger.logInfo(LOG, "stopCompatService");
    }

    private void putConnection(ComponentName componentName, CompatConnection remote) {
        if (componentName == null) {
            CompatLogger.logError(LOG, "error putRemote name is null");
        } else {
            connections.put(componentName, remote);
        }
    }

    private CompatConnection removeConnection(Context context, ComponentName componentName) {
        CompatConnection remote = componentName == null ? null : connections.remove(componentName);
        if (remote != null) {
            context.unbindService(remote);
        }
        return remote;
    }

    /**
     * Keeps the connection and its queue in the map and only marks it unconnected, so later
     * intents queue and trigger a rebind.
     */
    private void clearBinder(ComponentName componentName) {
        CompatConnection remote = getConnection(componentName);
        if (remote != null) {
            remote.setBinder(null);
        }
    }

    private CompatConnection getConnection(ComponentName componentName) {
        return componentName == null ? null : connections.get(componentName);
    }

    /**
     * Per-component ServiceConnection: a non-null binder means connected, and the queue holds
     * intents sent before the binding came up.
     */
    class CompatConnection implements ServiceConnection {

        IBinder binder;

        private int state = 0;

        private Context context;

        private final ConcurrentLinkedQueue<Intent> pendingIntents = new ConcurrentLinkedQueue<>();

        public CompatConnection(Context context) {
            this.context = context;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            this.binder = service;
            handleConnected(componentName, this);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            this.binder = null;
            handleDisconnected(componentName);
        }

        /**
         * Handled the same as a disconnect, so the next send rebinds.
         */
        @Override
        public void onBindingDied(ComponentName componentName) {
            this.binder = null;
            handleDisconnected(componentName);
        }

        boolean isConnected() {
            return binder != null;
        }

        void setBinder(IBinder binder) {
            this.binder = binder;
        }

        public Context getContext() {
            return context;
        }

        void enqueueIntent(Intent intent) {
            pendingIntents.add(intent);
        }

        public ConcurrentLinkedQueue<Intent> getPendingIntents() {
            return pendingIntents;
        }
    }
}
