/*
 * Callback with no arguments for reporting that a reset happened.
 */
package com.garreza.camera.listener;

public interface OnResetListener {
    void onReset();
}
