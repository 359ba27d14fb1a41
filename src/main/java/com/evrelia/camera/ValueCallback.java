/*
 * Single-method callback that delivers one result value of type T.
 */
package com.evrelia.camera;

public interface ValueCallback<T> {
    void onResult(T value);
}
