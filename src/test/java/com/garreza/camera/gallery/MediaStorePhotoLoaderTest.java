/*
 * Tests MediaStorePhotoLoader against Robolectric's media provider, filled through the Host
 * helper. load() adds the loaded photos to a field list and then, from inside the same callback,
 * calls groupByDate so the groups land in a second list. The assertions read both lists right
 * after load() returns. One test replaces the provider with a subclass that returns rows in
 * reverse order. Another changes the default time zone, which is saved when the test object is
 * built and restored in tearDown.
 */
package com.garreza.camera.gallery;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.android.providers.media.MediaProvider;
import com.garreza.camera.Host;
import com.garreza.camera.gallery.model.Photo;
import com.garreza.camera.gallery.model.PhotoGroup;
import com.garreza.camera.gallery.source.MediaStorePhotoLoader;
import com.garreza.camera.gallery.source.PhotoLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaStorePhotoLoaderTest {
    private final List<Photo> loaded = new ArrayList<>();
    private final List<PhotoGroup> groups = new ArrayList<>();
    /**
     * TimeZone.setDefault is process-wide, so the zone captured here is put back after every test.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private MediaStorePhotoLoader loader;

    @Before
    public void setUp() {
        // Runs before the loader is built, for each test.
        Host.shareStorage();
        loader = new MediaStorePhotoLoader(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private void load() {
        loader.loadPhotos(new PhotoLoader.LoadCallback() {
            @Override
            public void onNoPhotos() {
            }

            @Override
            public void onPhotosLoaded(List<Photo> photos) {
                loaded.addAll(photos);
                // The same callback is passed on, so onGroupsLoaded fills the groups list.
                loader.groupByDate(photos, this);
            }

            @Override
            public void onGroupsLoaded(List<PhotoGroup> photoGroups) {
                groups.addAll(photoGroups);
            }
        });
    }

    @Test
    public void photoFileUnder9000BytesIsLeftOut() throws Exception {
        long now = System.currentTimeMillis();
        // Only big.jpg, written with the larger size argument, is expected among the loaded
        // photos.
        Host.putPhoto("big.jpg", 160, now);
        Host.putPhoto("small.jpg", 16, now);

        load();

        assertEquals(1, loaded.size());
        assertEquals("big.jpg", loaded.get(0).getTitle());
    }

    /** The media provider with its rows newest first, as when an old photo was added after newer ones. */
    public static class NewestFirstProvider extends MediaProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            Cursor rows = super.query(uri, projection, selection, args, sortOrder);
            MatrixCursor reversed = new MatrixCursor(rows.getColumnNames());
            for (boolean more = rows.moveToLast(); more; more = rows.moveToPrevious()) {
                reversed.addRow(new Object[]{rows.getLong(0), rows.getString(1), rows.getLong(2), rows.getString(3)});
            }
            return reversed;
        }
    }

    @Test
    public void anOldPhotoAddedAfterNewerOnesKeepsItsMonthGroup() throws Exception {
        // Registering under the "media" authority makes this test's queries go through the
        // reversing provider.
        Robolectric.setupContentProvider(NewestFirstProvider.class, "media");
        long now = System.currentTimeMillis();
        // The 100L keeps the product in long arithmetic. 100 * 24 * 3600 * 1000 = 8,640,000,000
        // ms, which would overflow an int.
        Host.putPhoto("old.jpg", 160, now - 100L * 24 * 3600 * 1000);
        Host.putPhoto("new.jpg", 160, now);

        load();

        // Even though the provider returns old.jpg first, it must open the second group, after the
        // newer month.
        assertEquals(2, groups.size());
        assertEquals("old.jpg", groups.get(1).getPhotos().get(0).getTitle());
    }

    /**
     * The 60 s timeout turns a hang into a failure.
     */
    @Test(timeout = 60000)
    public void photoFromBefore2013OutsideUtc8StillLoads() throws Exception {
        // UTC is set as the default zone before the photos are stored. A single group, headed by
        // new.jpg, is expected.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Host.putPhoto("old.jpg", 160, 1262304000000L); // 2010-01-01
        Host.putPhoto("new.jpg", 160, System.currentTimeMillis());

        load();

        assertEquals(1, groups.size());
        assertEquals("new.jpg", groups.get(0).getPhotos().get(0).getTitle());
    }
}
