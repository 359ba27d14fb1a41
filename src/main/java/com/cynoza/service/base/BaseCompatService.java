/*
 * Base for compat services that funnels every start command and every bound-client call into one
 * hook, onGetIntent, and takes the start mode from a second hook, onGetStartMode. The framework
 * start callbacks are final, so subclasses override those two hooks instead. The lifecycle
 * callbacks only log, tagged with the concrete class name.
 */
package com.cynoza.service.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.cynoza.service.CompatLogger;
import com.cynoza.service.ServiceBinder;

public abstract class BaseCompatService extends Service {

    /**
     * Runtime class name, so log lines name the concrete subclass rather than this base.
     */
    protected final String cls = getClass().getName();

    private ServiceBinder.ServiceBinderStub binder;

    @Override
    public void onCreate() {
        super.onCreate();
        CompatLogger.logInfo("Service.onCreate " + cls);
    }

    @Override
    public IBinder onBind(Intent intent) {
        CompatLogger.logInfo("Service.onBind " + cls);
        return getBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CompatLogger.logInfo("Service.onDestroy " + cls);
    }

    @Override
    public final void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Final so the log, forward and start-mode steps always run in this order. With a sticky start
     * mode the system may restart the service and pass a null intent, which reaches onGetIntent
     * unchanged.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        CompatLogger.logInfo(cls + " : Service.onStartCommand " + intent);
        super.onStartCommand(intent, flags, startId);
        onGetIntent(intent);
        return onGetStartMode(intent);
    }

    public void onGetIntent(Intent intent) {
        CompatLogger.logInfo(cls + " : Service.onGetIntent " + intent);
    }

    public int onGetStartMode(Intent intent) {
        return START_STICKY_COMPATIBILITY;
    }

    /**
     * Built lazily on first bind and then reused, so every client gets the same stub. Its
     * sendIntent routes to onGetIntent, the same hook that started intents reach.
     */
    protected ServiceBinder.ServiceBinderStub getBinder() {
        if (binder == null) {
            binder = new ServiceBinder.ServiceBinderStub() {

                @Override
                public void sendIntent(Intent intent) throws RemoteException {
                    BaseCompatService.this.onGetIntent(intent);
                }
            };
        }
        return binder;
    }
}
