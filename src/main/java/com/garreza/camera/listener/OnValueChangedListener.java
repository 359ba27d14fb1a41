package com.garreza.camera.listener;

/**
 * Callback reporting a change as two int values, w and h.
 */
public interface OnValueChangedListener {
    void onValueChanged(int w, int h);
}
