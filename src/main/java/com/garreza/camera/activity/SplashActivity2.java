/*
 * Reuses the whole SplashActivity flow, but reports the launch with value 1 instead of 0 and ends
 * in the default gallery screen.
 */
package com.garreza.camera.activity;

import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.navigation.IntentLauncher;

public class SplashActivity2 extends SplashActivity {

    @Override
    protected void reportLaunchPv() {
        UsageRecorder.recordUsage("/APP/SPLASH_LAUNCH_PV", "1");
    }

    @Override
    protected void goToMain() {
        IntentLauncher.startGalleryDefault(this);
        finish();
    }
}
