package com.cynoza.service;

import android.content.Intent;
import android.os.Binder;
import android.os.RemoteException;

public class ServiceBinder {

    /**
     * The binder a compat service returns from onBind; it hands intents to the service.
     */
    public abstract static class ServiceBinderStub extends Binder {
        public abstract void sendIntent(Intent intent) throws RemoteException;
    }
}
