/*
 * Writes error-level messages to the Android log under one fixed tag.
 */
package vip.frendy.camerame.util;

import android.util.Log;

public class MLog {
    private static final String TAG = "camerame";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
