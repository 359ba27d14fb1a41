package com.evrelia.camera;

import android.hardware.Camera;

import java.io.File;

/**
 * onPictureSaved gets only a file whose write succeeded.
 */
public interface CaptureCallback {
    public void onPictureSaved(Camera camera, File pictureFile);
    public void onCameraSwitching();
}
