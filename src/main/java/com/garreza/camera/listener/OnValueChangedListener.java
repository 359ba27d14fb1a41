package com.garreza.camera.listener;

/**
 * Callback reporting a new value for the item at index.
 */
public interface OnValueChangedListener {
    void onValueChanged(int index, int value);
}
