// Stand-in for the analytics SDK (com.google.firebase.analytics.FirebaseAnalytics): one instance per process;
// nothing is collected.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
