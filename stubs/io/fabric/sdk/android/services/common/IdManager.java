// Stand-in for Fabric's device id manager type (io.fabric.sdk.android.services.common.IdManager).
package io.fabric.sdk.android.services.common;

public class IdManager {
}
