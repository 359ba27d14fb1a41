// Stand-in for Fabric's task dependency type (io.fabric.sdk.android.services.concurrency.i).
package io.fabric.sdk.android.services.concurrency;

public interface i {
}
