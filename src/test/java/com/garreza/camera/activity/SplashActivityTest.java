/*
 * Walks the splash screen through its consent dialog and its runtime permission request using the
 * Host helpers, whose boolean result shows whether there was a dialog or request to answer. After
 * full acceptance, five seconds of virtual time must see MainActivity started with flag_enter_ad,
 * the splash finished and the app-wide managers initialised; building MainActivity then clears
 * first_launch. Refusing consent finishes the splash at once. Refusing the camera permission
 * routes through DialogActivity, whose confirm ends the splash on its next resume.
 */
package com.garreza.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.evrelia.camera.media.MediaFiles;
import com.garreza.camera.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import vip.frendy.camerame.MeManager;
import vip.frendy.imagedit.EditManager;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void consentAndPermissionsLeadHomeAfterTheAppInit() {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The consent dialog comes first, and the permission request follows its positive answer.
        assertTrue(Host.answerDialog(DialogInterface.BUTTON_POSITIVE));
        // No permission is named here, unlike the camera test, where the named permission is
        // answered as refused.
        assertTrue(Host.answerPermissions(splash));
        // idleFor advances Robolectric's clock and runs every main-looper task due within the next
        // five seconds, so the posted move to the next screen happens without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("flag_enter_ad", false));
        assertTrue(splash.isFinishing());

        // Work done during the splash: the save path points at the app's files folder and both
        // filter lists are filled.
        assertEquals(app.getFilesDir().getAbsolutePath(), MediaFiles.getSavePath());
        assertFalse(MeManager.getInstance().getDefaultFilters().isEmpty());
        assertFalse(EditManager.getInstance().getDefaultFilters().isEmpty());
        // The first_launch check comes after MainActivity is built from the splash's intent, so
        // that screen's setup is part of what is checked.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        // The default is true, so a missing key fails the check as well.
        assertFalse(app.getSharedPreferences("sp_camera", Context.MODE_PRIVATE).getBoolean("first_launch", true));
    }

    @Test
    public void refusedConsentFinishesTheSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A negative consent answer finishes the splash without any permission request.
        assertTrue(Host.answerDialog(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedCameraOpensTheDialogWhoseConfirmEndsTheSplash() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        Host.answerDialog(DialogInterface.BUTTON_POSITIVE);
        // CAMERA named here is answered as refused, which starts DialogActivity instead of
        // MainActivity.
        Host.answerPermissions(splash, Manifest.permission.CAMERA);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), next.getComponent().getClassName());
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, next).setup().get();
        // Confirming finishes the dialog screen; the splash is only checked again after it comes
        // back to the front.
        assertTrue(Host.answerDialog(DialogInterface.BUTTON_POSITIVE));
        assertTrue(dialog.isFinishing());

        // pause then resume stands for returning to the splash after the dialog, and that resume
        // is where the splash finishes.
        controller.pause().resume();
        assertTrue(splash.isFinishing());
    }
}
