// Stand-in for Fabric's kit initialisation callback type (io.fabric.sdk.android.f).
package io.fabric.sdk.android;

public interface f<T> {
}
