package com.evrelia.camera;

import android.hardware.Camera;

import java.io.File;

/**
 * onPictureSaved can receive a file whose write failed.
 */
public interface CaptureCallback {
    public void onPictureSaved(Camera camera, File pictureFile);
    public void onCameraSwitching();
}
