// Stand-in for the business SDK's remote switches (com.daltedex.business.func.switchconfig.SwitchConfigManagerImpl):
// a switch reads the JVM system property named after its key ("true"/"false"), else the given default. No remote
// config arrives, so the update listeners are only kept.
package com.daltedex.business.func.switchconfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SwitchConfigManagerImpl {

    public interface SwitchConfigUpdateListener {
        void onUpdate();
    }

    private final List<SwitchConfigUpdateListener> listeners = new CopyOnWriteArrayList<>();

    public boolean isSwitchOpen(String key, boolean defaultValue) {
        String value = System.getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public void addSwitchConfigUpdateListener(SwitchConfigUpdateListener listener) {
        listeners.add(listener);
    }

    public void removeSwitchConfigUpdateListener(SwitchConfigUpdateListener listener) {
        listeners.remove(listener);
    }
}
