/*
 * Checks that the camera ratio and the five beauty levels written through AppSettings read back
 * unchanged, and that the ratio is stored in the sp_camera shared preferences file.
 */
package com.garreza.camera.settings;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void ratioAndBeautyLevelsAreStoredInSpCamera() {
        Context context = RuntimeEnvironment.getApplication();
        // PreferenceHelper is initialised with the file name before any setter runs.
        PreferenceHelper.getInstance().init(context, "sp_camera");
        AppSettings.setCameraRatioType(1);
        AppSettings.setCameraBeautySmooth(1);
        AppSettings.setCameraBeautyEnlarge(2);
        AppSettings.setCameraBeautyShape(3);
        AppSettings.setCameraBeautyWhiten(4);
        AppSettings.setCameraBeautyRuddy(5);

        // The beauty levels get the distinct values 1 to 5, so a getter reading a neighbour's key
        // fails its assertion.
        assertEquals(1, AppSettings.getCameraRatioType());
        assertEquals(1, AppSettings.getCameraBeautySmooth());
        assertEquals(2, AppSettings.getCameraBeautyEnlarge());
        assertEquals(3, AppSettings.getCameraBeautyShape());
        assertEquals(4, AppSettings.getCameraBeautyWhiten());
        assertEquals(5, AppSettings.getCameraBeautyRuddy());
        // The raw read uses -1 as its default, so a ratio stored anywhere other than key
        // camera_ratio_type in sp_camera fails with -1.
        assertEquals(1, context.getSharedPreferences("sp_camera", Context.MODE_PRIVATE)
                .getInt("camera_ratio_type", -1));
    }
}
