/*
 * Forwards usage events to bbase.usage(). recordUsage(key) and recordEvent make the same call, as
 * do the two-argument recordUsage and recordUsageWithLabel.
 */
package com.garreza.camera.config;

import com.daltedex.business.bbase;

public class UsageRecorder {

    public static void recordUsage(String key, String value){
        bbase.usage().record(key, value);
    }

    public static void recordUsage(String key){
        bbase.usage().record(key);
    }

    public static void recordEvent(String key){
        bbase.usage().record(key);
    }

    public static void recordUsageWithLabel(String key, String label){
        bbase.usage().record(key, label);
    }
}
