package com.evrelia.camera.params;

import android.hardware.Camera;

import java.util.List;

/**
 * Scene codes used across the camera: 2 auto (the default), 3 HDR.
 */
public class SceneModeSetter {
    public static final int SCENE_AUTO = 2;
    public static final int SCENE_HDR = 3;

    /**
     * Sets the mode only where the camera lists it.
     */
    public static void setSceneMode(Camera.Parameters parameters, int sceneMode) {
        String mode = sceneMode == SCENE_HDR ? Camera.Parameters.SCENE_MODE_HDR : Camera.Parameters.SCENE_MODE_AUTO;
        List<String> supported = parameters.getSupportedSceneModes();
        if (supported != null && supported.contains(mode)) {
            parameters.setSceneMode(mode);
        }
    }
}
