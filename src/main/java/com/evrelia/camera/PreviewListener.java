/*
 * Receives a newly opened camera with its display angle, facing and flip flag.
 */
package com.evrelia.camera;

import android.hardware.Camera;

public interface PreviewListener {
    public void onCameraOpened(Camera camera, int displayOrientation,
        boolean isFrontCamera, boolean flip);
}
