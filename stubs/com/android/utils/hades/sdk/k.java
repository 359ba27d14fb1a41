// Stand-in for the ad SDK's icon-assist type (com.android.utils.hades.sdk.k); the app only names the type.
package com.android.utils.hades.sdk;

public interface k {
}
