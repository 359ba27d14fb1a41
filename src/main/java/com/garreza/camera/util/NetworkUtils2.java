/*
 * Reports whether the device has an active, available network. A null context, a missing
 * ConnectivityManager or no active network all give false.
 */
package com.garreza.camera.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils2 {

    public static int NETWORK_UNKNOWN = -1;

    public static int NETWORK_WIFI = 1;

    public static int NETWORK_MOBILE = 2;

    public static int NETWORK_OTHER = 3;

    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // The active network info is null when no default network exists, so it is checked
                // before isAvailable.
                return networkInfo != null && networkInfo.isAvailable();
            }
        }

        return false;
    }

}
