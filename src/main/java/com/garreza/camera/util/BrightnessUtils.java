package com.garreza.camera.util;

import android.app.Activity;
import android.view.WindowManager;

public class BrightnessUtils {

    /**
     * -1 hands brightness back to the system setting. Other values are on a 0-255 scale; for
     * example, 128 becomes about 0.50.
     */
    public static void setBrightness(Activity activity, float brightness) {
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            if (brightness == -1) {
                lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            } else {
                // Zero and negative values are raised to 1, giving the dimmest override above
                // zero.
                if (brightness <= 0) {
                    brightness = 1;
                }
                lp.screenBrightness = brightness / 255f;
            }
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Returns the window brightness on the 0-255 scale that setBrightness takes, -1 when the window
     * follows the system setting, and 0 for a null activity.
     */
    public static float getBrightness(Activity activity) {
        if (activity == null) {
            return 0;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        return lp.screenBrightness < 0 ? -1 : lp.screenBrightness * 255f;
    }
}
