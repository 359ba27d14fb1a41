/*
 * Receives the view size derived from the chosen preview size, or -1, -1.
 */
package com.evrelia.camera;

public interface CameraViewListener {
    public void onCameraViewChanged(int width, int height);
}
