/*
 * Maps the app's flash codes onto the platform flash mode strings and applies one only where the
 * device lists it; isFlashSupported tells whether a camera offers the on mode.
 */
package com.evrelia.camera.params;

import android.hardware.Camera;

import java.util.List;

/**
 * Flash codes used across the camera: 1 off (the default), 0 auto, 4 on.
 */
public class FlashModeSetter {
    public static final int FLASH_AUTO = 0;
    public static final int FLASH_OFF = 1;
    public static final int FLASH_ON = 4;

    /**
     * Sets the mode only where the camera lists it.
     */
    public static void setFlashMode(Camera.Parameters parameters, int flashMode) {
        String mode;
        switch (flashMode) {
            case FLASH_AUTO:
                mode = Camera.Parameters.FLASH_MODE_AUTO;
                break;
            case FLASH_ON:
                mode = Camera.Parameters.FLASH_MODE_ON;
                break;
            // Every code other than 0 and 4, including FLASH_OFF, maps to off; for example, 7
            // gives off.
            default:
                mode = Camera.Parameters.FLASH_MODE_OFF;
                break;
        }
        List<String> supported = parameters.getSupportedFlashModes();
        // A null list means the camera reports no flash modes, and the parameters are then left
        // unchanged.
        if (supported != null && supported.contains(mode)) {
            parameters.setFlashMode(mode);
        }
    }

    /**
     * A camera counts as having a flash only when it lists the on mode, so one that lists only
     * auto gives false. A null camera also gives false.
     */
    public static boolean isFlashSupported(Camera camera) {
        if (camera == null) {
            return false;
        }
        List<String> supported = camera.getParameters().getSupportedFlashModes();
        return supported != null && supported.contains(Camera.Parameters.FLASH_MODE_ON);
    }
}
