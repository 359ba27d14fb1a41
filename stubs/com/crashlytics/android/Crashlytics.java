// Stand-in for the crash reporting SDK (com.crashlytics.android.Crashlytics): no reports are sent; a logged
// exception goes to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
