/*
 * Application base that runs the subclass's SDK setup only in the main process. It gives fixed
 * answers to the base application's configuration queries: identity, icon, build time, debug and
 * vip flags, a polling hook that only logs, and backup config maps.
 */
package com.daltedex.camera.app;

import android.util.Log;

import com.garreza.camera.R;
import com.daltedex.app.base.BaseApplication;
import com.daltedex.business.daemon.IBBasePolling;
import com.daltedex.business.utils.Utils;

import java.util.HashMap;

public abstract class CameraApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Android runs onCreate once in each process of the app. A null name, or any name other
        // than the package name such as a separate service process, returns before initSdk.
        String processName = Utils.getProcessName(this, android.os.Process.myPid());
        // Only initialize in the main process.
        if (processName == null || !processName.equals(getPackageName())) {
            return;
        }
        initSdk();
    }

    @Override
    public String getApplicationId() {
        return "com.selfie.camera.beauty.makeup";
    }

    @Override
    protected int getNotificationIconRes() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public String targetAppBuildTime() {
        return "20190523190459";
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public boolean isVip() {
        return false;
    }

    @Override
    public IBBasePolling getBBasePolling() {
        return new IBBasePolling() {
            @Override
            public void pollingAction() {
                Log.i("SampleApplication", "pollingAction: ");
            }
            @Override
            public void pollingActionByDay(boolean isFrequency) {
                Log.i("SampleApplication", "pollingActionByDay: " + isFrequency);
            }
        };
    }

    /**
     * Returns an empty map when the asset is missing, otherwise a map with one entry holding the
     * asset's text.
     */
    @Override
    public HashMap<Integer, String> getBackupMediationConfigs() {
        HashMap<Integer, String> configs = new HashMap<>();
        if (Utils.isFileExistsAssets("jr.json")) {
            configs.put(2776, Utils.getFromAssets("jr.json"));
        }
        return configs;
    }

    @Override
    public HashMap<Integer, String> getBackupFunctionConfigs() {
        // Returns null, not an empty map as getBackupMediationConfigs does when nothing is found.
        return null;
    }

    /**
     * Empty hook for subclasses, called only on the main-process path of onCreate.
     */
    protected void initSdk() {

    }
}
