// Stand-in for the ad SDK's payload encryptor (com.mobutils.android.resource.ui.core.PayloadEncryptor). The
// stand-in holds no server key, so it encrypts nothing and returns null; callers then send the plain payload.
package com.mobutils.android.resource.ui.core;

public class PayloadEncryptor {
    public static String encrypt(String payload) {
        return null;
    }
}
