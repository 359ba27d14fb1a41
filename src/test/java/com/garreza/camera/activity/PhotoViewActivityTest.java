/*
 * Drives the full-screen photo viewer under Robolectric. It works against two real JPEG files that
 * setUp writes and registers in the static PhotoCache list, in that order, so index 0 opens
 * first.jpg and index 1 opens second.jpg. Each test builds the viewer with an "index" extra, acts
 * through a click, a dialog, a synthetic tap or a menu item, and then checks the file system, the
 * pager adapter, the started intents or text views. The info test also builds PhotoInfoActivity
 * from the intent the viewer started.
 */
package com.garreza.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garreza.camera.R;
import com.garreza.camera.Host;
import com.garreza.camera.gallery.model.Photo;
import com.garreza.camera.gallery.model.PhotoCache;
import com.github.chrisbanes.photoview.PhotoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoViewActivityTest {
    private File first;
    private File second;

    @Before
    public void setUp() throws Exception {
        // Runs before putPhoto, so both files are written after this storage step; the share test
        // relies on each test having its own storage folder.
        Host.shareStorage();
        // Both files get the same size argument and the current time, while the Photo records
        // built below carry their own fixed metadata.
        first = Host.putPhoto("first.jpg", 160, System.currentTimeMillis());
        second = Host.putPhoto("second.jpg", 160, System.currentTimeMillis());
        // The cache is a static list that outlives a test, so it is emptied first; leftover
        // entries would shift the indexes and the page count asserted below.
        PhotoCache.photos.clear();
        PhotoCache.photos.add(photo(first));
        PhotoCache.photos.add(photo(second));
    }

    /**
     * Builds a cache entry in which only the path and title come from the file; every other field
     * is a fixed value that theInfoScreenShowsThePhotoDetails expects back word for word.
     */
    private static Photo photo(File file) {
        Photo photo = new Photo();
        photo.setPath(file.getAbsolutePath());
        photo.setTitle(file.getName());
        photo.setType("image/jpeg");
        photo.setPhotoCateg("Pictures");
        // A fixed instant, so the info test can format the expected date from the same value.
        photo.setDate(new Date(1700000000000L));
        photo.setLength("160");
        photo.setWidth("120");
        photo.setSize("15.0KB");
        return photo;
    }

    /**
     * setup() runs create, start and resume, so the layout and pager exist before the caller
     * clicks; the index extra is the starting position in PhotoCache.photos.
     */
    private static PhotoViewActivity open(int index) {
        return Robolectric.buildActivity(PhotoViewActivity.class, new Intent().putExtra("index", index)).setup().get();
    }


    @Test
    public void deleteAfterConfirmRemovesTheFileAndItsPage() {
        // Index 1 is second.jpg, the file the delete is expected to remove.
        PhotoViewActivity activity = open(1);

        activity.findViewById(R.id.delete_photo).performClick();
        // The delete button only opens a confirm dialog; the file goes only after the dialog's ok
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        assertFalse(second.exists());
        // Two pages minus the deleted one leaves one.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.photo_view_pager)).getAdapter().getCount());
    }

    @Test
    public void aTapAfterTheScreenIsRecreatedHidesItsBars() {
        ActivityController<PhotoViewActivity> controller = Robolectric.buildActivity(PhotoViewActivity.class,
                new Intent().putExtra("index", 0)).setup();
        // recreate() destroys the activity and builds a new instance, so the tap must be handled
        // by listeners that the new instance sets up again.
        controller.recreate();
        // get() after recreate returns the new instance, which holds the live views.
        PhotoViewActivity activity = controller.get();
        PhotoView photo = activity.findViewById(R.id.photo_view);
        // Gives the view content and a 1080x1920 size, so the touch at its centre (540, 960) lands
        // on something.
        photo.setImageDrawable(new ColorDrawable(Color.GRAY));
        photo.layout(0, 0, 1080, 1920);

        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 960, 0));
        // Down and up at the same point, 50 ms apart, form a single tap rather than a drag or a
        // long press.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 540, 960, 0));

        assertEquals(View.GONE, activity.findViewById(R.id.appBar).getVisibility());
    }

    @Test
    public void shareSendsTheImage() throws Exception {
        // FileProvider keeps the roots it read first in a static cache; each test has its own storage folder.
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection is needed to reach the map and clear it before the
        // provider builds a URI.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Index 1 makes second.jpg the current photo, whose name the shared URI must end with.
        PhotoViewActivity activity = open(1);

        activity.findViewById(R.id.share_photo).performClick();

        // The share is started wrapped in a chooser, and the ACTION_SEND intent sits in the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Only the last segment is compared, since the rest of the content URI depends on the
        // provider's authority and root.
        assertEquals("second.jpg", stream.getLastPathSegment());
    }

    @Test
    public void theInfoScreenShowsThePhotoDetails() {
        PhotoViewActivity viewer = open(0);
        // Calls the menu handler directly with a fake item instead of opening the options menu.
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.photo_info));

        // The info screen is built from exactly the intent the viewer started, so it reads
        // whatever extras the viewer put on it.
        PhotoInfoActivity info = Robolectric.buildActivity(PhotoInfoActivity.class,
                shadowOf(viewer).getNextStartedActivity()).setup().get();

        String[] expected = {"first.jpg", "image/jpeg", "Pictures",
                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1700000000000L)),
                "160\u00d7120", "15.0KB", first.getAbsolutePath()};
        int[] ids = {R.id.photo_title, R.id.photo_type, R.id.photo_album, R.id.photo_date,
                R.id.photo_resolution, R.id.photo_size, R.id.photo_path};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], text(info, ids[i]));
        }
    }

    /**
     * Reads the current text of a TextView as a String; an id that is not a TextView fails with a
     * ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
