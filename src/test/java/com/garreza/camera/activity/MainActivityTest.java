/*
 * Robolectric tests of MainActivity, the home screen. They check the activity and extras each
 * button starts, that two back presses finish the activity after a delay, the exit fragment shown
 * on leaving, and the rate prompt's stored result. click() presses a view and returns the intent
 * it started.
 */
package com.garreza.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.daltedex.business.bbase;
import com.garreza.camera.Host;
import com.garreza.camera.R;
import com.garreza.camera.fragment.ADExitFragment;
import com.garreza.camera.fragment.ExitProgressFragment;
import com.garreza.camera.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * getNextStartedActivity removes the intent it returns, so each click sees only the activity
     * it started itself.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Missing extras read as 0, so the -1 values expected here must be set explicitly by the
     * caller.
     */
    private static void assertGalleryEdit(Intent intent, int editPage, int editPage2, int from) {
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(R.id.menu_edit, intent.getIntExtra("next_page", 0));
        assertEquals(editPage, intent.getIntExtra("next_edit_page", 0));
        assertEquals(editPage2, intent.getIntExtra("next_edit_page_2", 0));
        assertEquals(from, intent.getIntExtra("from", 0));
    }

    @Test
    public void homeButtonsStartTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(CameraActivity.class.getName(), click(main, R.id.menu_camera).getComponent().getClassName());
        assertEquals(GalleryActivity.class.getName(), click(main, R.id.menu_gallery).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), click(main, R.id.menu_setting).getComponent().getClassName());
        assertGalleryEdit(click(main, R.id.menu_edit), -1, -1, 1);
        assertGalleryEdit(click(main, R.id.button_edit), R.id.makeup, -1, 9);
        assertGalleryEdit(click(main, R.id.menu_beauty), R.id.beauty, -1, 8);
        // the first banner shown on resume is the makeup one
        assertGalleryEdit(click(main, R.id.button_try), R.id.makeup, -1, 3);
    }

    @Test
    public void backTwiceLeavesHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press only shows the "press again" toast and leaves the activity running.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_app_press_two), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // Moves the looper clock forward 3 seconds so delayed work posted by the second press runs
        // before checking isFinishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(main.isFinishing());
    }

    @Test
    public void leavingHomeShowsTheExitScreenTheAppSet() {
        // The exit fragment is checked before the activity is built.
        assertTrue(bbase.material().exit().getExitFragment() instanceof ADExitFragment);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        main.onBackPressed();
        Host.idle();
        // After two back presses and an idle, the exit progress screen must be in the activity's
        // content view.
        assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ExitProgressFragment);
    }

    @Test
    public void ratePromptStoresTheRatingPicked() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the rate dialog enabled, the first back press opens an AlertDialog instead of
        // finishing.
        AppSettings.setRateDialogEnable(true);
        main.onBackPressed();
        // Choosing item 4 must store 2 as the rate-dialog value and keep the activity open.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(4);
        assertEquals(2, AppSettings.getRateDialogShow());
        assertFalse(main.isFinishing());
    }
}
