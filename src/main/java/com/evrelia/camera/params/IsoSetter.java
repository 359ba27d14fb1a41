package com.evrelia.camera.params;

import android.hardware.Camera;

/**
 * Camera sensitivity through the "iso" parameter. isoValues[0] is the normal setting and
 * isoValues[2] the boosted one the front fill light uses.
 */
public class IsoSetter {
    public static final int[] isoValues = {0, 400, 800};

    /**
     * 0 gives the camera back its automatic sensitivity.
     */
    public static void setIso(Camera.Parameters parameters, int iso) {
        parameters.set("iso", iso <= 0 ? "auto" : String.valueOf(iso));
    }
}
