// Stand-in for the business SDK's usage statistics: every record goes to the log (tag "usage").
package com.daltedex.business.func.usage;

import android.util.Log;

public class UsageManager {
    private static final String TAG = "usage";

    public void record(String key) {
        Log.i(TAG, key);
    }

    public void record(String key, String value) {
        Log.i(TAG, key + " = " + value);
    }

    public void record(String key, int value) {
        Log.i(TAG, key + " = " + value);
    }

    public void recordADFeaturePv(int sourceId) {
        Log.i(TAG, "AD_FEATURE_PV " + sourceId);
    }

    public void recordADShouldShow(int sourceId) {
        Log.i(TAG, "AD_SHOULD_SHOW " + sourceId);
    }

    public void recordADShown(int sourceId) {
        Log.i(TAG, "AD_SHOWN " + sourceId);
    }

    public void recordADClick(int sourceId) {
        Log.i(TAG, "AD_CLICK " + sourceId);
    }

    public void recordADClose(int sourceId) {
        Log.i(TAG, "AD_CLOSE " + sourceId);
    }
}
