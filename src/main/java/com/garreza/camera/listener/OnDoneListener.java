/*
 * Callback with no arguments, invoked when an operation reports completion.
 */
package com.garreza.camera.listener;

public interface OnDoneListener {
    void onDone();
}
