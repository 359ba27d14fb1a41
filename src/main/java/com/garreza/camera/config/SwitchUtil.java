/*
 * Reads remote feature switches through bbase and logs each key with its result. isFunEnabled
 * reads one switch and falls back to false.
 */
package com.garreza.camera.config;

import com.daltedex.business.bbase;

public class SwitchUtil {

    public static final String TAG = SwitchUtil.class.getSimpleName();

    //---------------- Key for switches--------------//
    private static final String KEY_FUN = "sw148";

    private static boolean readSwitch(String key, boolean defaultValue){
        boolean result = bbase.switches().isSwitchOpen(key, defaultValue);
        bbase.loge(TAG, key+":"+result);
        return result;
    }

    public static boolean isFunEnabled() {
        return readSwitch(KEY_FUN, false);
    }
}
