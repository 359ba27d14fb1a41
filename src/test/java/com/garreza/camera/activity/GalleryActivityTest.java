/*
 * Robolectric tests for GalleryActivity, run with the platform Application in place of the app's
 * own. setUp empties the static PhotoCache and stores two photos three days apart. open() grants
 * the permissions, builds the activity with the given intent and waits until the cache holds the
 * expected number of photos. groups() lays out the date list at 1080x1920 so its child views
 * exist, and cell() reaches the first photo of one date group. Tests then check the grouping, the
 * intents started by taps, reloading after a delete, thread hand-off and the refusal toast.
 */
package com.garreza.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garreza.camera.R;
import com.garreza.camera.Host;
import com.garreza.camera.gallery.model.PhotoCache;
import com.garreza.camera.gallery.model.PhotoGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryActivityTest {
    /**
     * Granted by open() and passed to answerPermissions in the refusal test.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private File today;
    private File earlier;

    @Before
    public void setUp() throws Exception {
        // PhotoCache.photos is static, so it is cleared to keep an earlier test's photos out of
        // this test's counts.
        PhotoCache.photos.clear();
        Host.shareStorage();
        long now = System.currentTimeMillis();
        // Placing this photo three days earlier puts it on a different date from today's, which
        // gives two date groups.
        earlier = Host.putPhoto("earlier.jpg", 160, now - 3 * DAY);
        today = Host.putPhoto("today.jpg", 160, now);
    }

    private ActivityController<GalleryActivity> open(Intent intent, int photos) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        awaitPhotos(photos);
        return controller;
    }

    /**
     * Waits up to 200 rounds of 25 ms for the cache to reach count, but asserts nothing, so a miss
     * shows up in the caller's checks. The extra 50 ms sleep and idle give work posted after the
     * cache fills a chance to run.
     */
    private static void awaitPhotos(int count) throws InterruptedException {
        for (int i = 0; i < 200 && PhotoCache.photos.size() != count; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A RecyclerView only creates child views during layout, so the list is measured and laid out
     * at exact sizes first.
     */
    private static RecyclerView groups(GalleryActivity activity) {
        RecyclerView view = activity.findViewById(R.id.date_photo_recycler_view);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /**
     * Takes the group's inner photo grid and returns the image view of its first cell.
     */
    private static View cell(GalleryActivity activity, int group) {
        RecyclerView grid = groups(activity).getChildAt(group).findViewById(R.id.photo_recycler_view);
        return grid.getChildAt(0).findViewById(R.id.photo_image);
    }

    /**
     * Calendar months count from 0, hence the +1; 5 March becomes "3-5", without zero padding.
     */
    private static String monthDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void photosOnTwoDatesShowAsTwoDateGroupsNewestFirst() throws Exception {
        GalleryActivity activity = open(new Intent(), 2).get();

        RecyclerView list = groups(activity);
        assertEquals(2, list.getChildCount());
        // Child 0 must hold today's date and child 1 the earlier one, so the newest group comes
        // first.
        assertEquals(monthDay(today.lastModified()),
                ((TextView) list.getChildAt(0).findViewById(R.id.date_text)).getText().toString());
        assertEquals(monthDay(earlier.lastModified()),
                ((TextView) list.getChildAt(1).findViewById(R.id.date_text)).getText().toString());
    }

    @Test
    public void tappingAPhotoOpensTheViewerAtItsIndex() throws Exception {
        GalleryActivity activity = open(new Intent(), 2).get();

        // Group 1's first photo is the earlier one, which comes second newest-first, so the viewer
        // must open at index 1.
        cell(activity, 1).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index", -1));
    }

    @Test
    public void pickingAPhotoForEditingStartsTheEditorWithThePagesAsked() throws Exception {
        // Asks for the edit flow with two page values and a source value.
        Intent intent = new Intent().putExtra("next_page", R.id.menu_edit)
                .putExtra("next_edit_page", 3).putExtra("next_edit_page_2", 19).putExtra("from", 9);
        GalleryActivity activity = open(intent, 2).get();

        cell(activity, 0).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoEditActivity.class.getName(), started.getComponent().getClassName());
        Bundle arg = started.getBundleExtra("arg");
        // next_edit_page becomes target_page on the intent, next_edit_page_2 becomes target_page_2
        // inside the "arg" bundle, and from is passed through unchanged.
        assertEquals(today.getAbsolutePath(), arg.getString("path"));
        assertEquals(19, arg.getInt("target_page_2"));
        assertEquals(3, started.getIntExtra("target_page", -1));
        assertEquals(9, started.getIntExtra("from", -1));
    }

    @Test
    public void backFromTheViewerAfterADeleteReloadsTheGallery() throws Exception {
        ActivityController<GalleryActivity> gallery = open(new Intent(), 2);
        // Index 0 is today's photo, the newest, so that is the one the viewer deletes after the
        // dialog's OK.
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class,
                new Intent().putExtra("index", 0)).setup().get();
        viewer.findViewById(R.id.delete_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        viewer.onBackPressed();
        // Hands the intent the viewer starts on back press to the existing gallery, as happens
        // when returning to it.
        gallery.newIntent(shadowOf(viewer).getNextStartedActivity());
        awaitPhotos(1);

        assertFalse(today.exists());
        assertEquals(1, PhotoCache.photos.size());
        assertEquals(1, groups(gallery.get()).getChildCount());
    }

    @Test
    public void groupsFromTheLoaderThreadReachTheListOnlyOnTheUiThread() throws Exception {
        final GalleryActivity activity = open(new Intent(), 2).get();

        // showGroups runs on a separate thread with an empty list. After join the cache and the
        // list must still show 2; they drop to 0 only once Host.idle has run.
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                activity.showGroups(new ArrayList<PhotoGroup>());
            }
        });
        loader.start();
        loader.join();

        assertEquals(2, PhotoCache.photos.size());
        assertEquals(2, groups(activity).getChildCount());
        Host.idle();
        assertEquals(0, PhotoCache.photos.size());
        assertEquals(0, groups(activity).getChildCount());
    }

    @Test
    public void withStorageRefusedTheGalleryShowsItsToast() {
        // No permissions are granted here, and answerPermissions must report true before the toast
        // is checked.
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();

        assertTrue(Host.answerPermissions(controller.get(), PERMISSIONS));

        assertEquals(controller.get().getString(R.string.forbidden_to_read_external_storage),
                ShadowToast.getTextOfLatestToast());
    }
}
