package com.cynoza.service;

import android.content.Context;

public class CompatIntentUtil {

    /**
     * Prefix of the broadcast actions that carry intents to the app's compat services: the package name, so
     * each app's services hear only their own.
     */
    public static String getActionPrefix(Context context) {
        return context.getPackageName() + ".compat_service";
    }
}
