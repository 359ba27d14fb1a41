/*
 * Tests downloading camera filters, stickers, makeup stickers and shape help videos from the local
 * CdnServer under Robolectric. setUp clears the server's files and request log. Each test then
 * puts the files it expects to be fetched, triggers the download through the UI or through
 * EffectDownloader, and waits with CdnServer.await, which idles the main looper until the
 * condition holds. Assertions check the saved file, the effect's path and status, the server's
 * request log and AppSettings. A status of 2 is expected after a successful download and 0 after a
 * failed one. tearDown clears the MeManager singleton so the next test's application start builds
 * it fresh.
 */
package com.garreza.camera.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.VideoView;

import com.evrelia.camera.entity.BaseEffect;
import com.evrelia.camera.util.StorageUtil;
import com.garreza.camera.Host;
import com.garreza.camera.R;
import com.garreza.camera.activity.CameraActivity;
import com.garreza.camera.activity.ShapeHelpActivity;
import com.garreza.camera.adapter.MakeupStickerAdapter;
import com.garreza.camera.adapter.StickerEditAdapter;
import com.garreza.camera.adapter.holder.FilterViewHolder;
import com.garreza.camera.adapter.holder.StickerViewHolder;
import com.garreza.camera.presenter.EffectDownloader;
import com.garreza.camera.settings.AppSettings;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import vip.frendy.camerame.MeManager;
import vip.frendy.camerame.filter.Effect;
import vip.frendy.camerame.util.Util;
import vip.frendy.fliter.base.GPUImageFilter;
import vip.frendy.fliter.base.GPUImageFilterGroup;
import vip.frendy.fliter.gpufilters.GPUImageLookupFilter;
import vip.frendy.imagedit.EditEffect;
import vip.frendy.imagedit.EditManager;

@RunWith(RobolectricTestRunner.class)
public class EffectDownloadTest {
    /**
     * Every served file holds these bytes, and a saved file is compared with them byte for byte.
     */
    private static final byte[] CONTENT = "lookup".getBytes();
    /**
     * The same server lives for the whole JVM, so its files and requests carry over between tests
     * unless reset.
     */
    private final CdnServer cdn = CdnServer.instance;
    private Activity activity;
    private CameraActivity camera;

    @Before
    public void setUp() {
        // Without this reset, requests from an earlier test would break exact request-log checks
        // such as the list compared in the prefetch tests.
        cdn.reset();
        // A plain activity hosts the rows built by row() and the inflated item layouts.
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        // The application builds the effect lists into this singleton on every start.
        ReflectionHelpers.setStaticField(MeManager.class, "mManager", null);
    }

    /**
     * The main looper is idled after the list becomes content so that layout runs; before layout,
     * findViewHolderForAdapterPosition returns null and reading itemView would throw.
     */
    private View row(RecyclerView.Adapter<?> adapter, int position) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The filter name is also the file name asked of the server; filters() serves files under the
     * same names.
     */
    private static BaseEffect filter(String name) {
        BaseEffect effect = new BaseEffect();
        effect.filter = name;
        effect.sample = "filter_sample_la_1";
        return effect;
    }

    /**
     * The name is spliced into JSON unescaped, so it must not contain a quote; only the sticker
     * field is set.
     */
    private static EditEffect sticker(String name) {
        return new Gson().fromJson("{\"sticker\":\"" + name + "\"}", EditEffect.class);
    }

    /**
     * Linear search with no bound check: a missing name ends in IndexOutOfBoundsException from
     * get, not in -1.
     */
    private static int indexOf(List<BaseEffect> filters, String name) {
        int position = 0;
        while (!name.equals(filters.get(position).filter)) position++;
        return position;
    }

    /** Opens the camera, waits for the bundled filters to be found, and taps the filter named in its panel. */
    private BaseEffect tapCameraFilter(String name) throws Exception {
        // Permissions are granted before the activity is built, since setup() runs onCreate,
        // onStart and onResume at once.
        Host.registerCameras();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        final List<BaseEffect> filters = MeManager.getInstance().getDefaultFilters();
        // Bundled files are looked for in list order; the bundled filter_lookup_bw_1 comes after those tapped here.
        final BaseEffect bundled = filters.get(indexOf(filters, "filter_lookup_bw_1.filter"));
        // Waiting on the later bundled filter means the tapped filter's position has already been
        // checked, so its status at tap time does not race that check.
        CdnServer.await(() -> bundled.status == 2);
        int position = indexOf(filters, name);

        RecyclerView list = (RecyclerView) camera.findViewById(R.id.filter_listView);
        // A fresh holder of view type 0 is bound at the position instead of finding a laid-out
        // row, so the row need not be on screen.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(holder, position);
        holder.itemView.performClick();
        // This is the adapter's own BaseEffect, so the caller sees its status and path change as
        // the download proceeds.
        return filters.get(position);
    }

    /**
     * mGroupFilter is read by reflection from the surface view; the applied lookup filter is
     * expected last in its filter list.
     */
    private List<GPUImageFilter> liveFilters() {
        GPUImageFilterGroup group = ReflectionHelpers.getField(camera.findViewById(R.id.surfaceView), "mGroupFilter");
        return group.getFilters();
    }

    @Test
    public void tappedCameraFilterDownloadsAndIsApplied() throws Exception {
        cdn.files.put("filter_lookup_la_8.filter", CONTENT);
        final BaseEffect effect = tapCameraFilter("filter_lookup_la_8.filter");
        // The default filter setting switching to this name is taken as the sign that the download
        // finished and the filter was applied.
        CdnServer.await(() -> "filter_lookup_la_8.filter".equals(AppSettings.getCameraDefaultFilter()));

        File saved = new File(MeManager.getInstance().getFilterDownloadPath(), "filter_lookup_la_8.filter");
        assertTrue(Arrays.equals(CONTENT, Files.readAllBytes(saved.toPath())));
        assertEquals(saved.getAbsolutePath(), effect.path);
        assertEquals(2, effect.status);
        // Util.filterPath must name the downloaded file, compared as absolute paths.
        assertEquals(saved.getAbsolutePath(), new File(Util.filterPath).getAbsolutePath());
        assertTrue(liveFilters().get(liveFilters().size() - 1) instanceof GPUImageLookupFilter);
    }

    @Test
    public void failedCameraFilterDownloadToastsAndStaysDownloadable() throws Exception {
        // No file is put for this name, so the server answers 404 but still logs the request.
        final BaseEffect effect = tapCameraFilter("filter_lookup_la_7.filter");
        // Captured right after the tap, so the check at the end shows a failed download leaves the
        // current filter path alone.
        String before = Util.filterPath;
        CdnServer.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(cdn.requests.contains("filter_lookup_la_7.filter"));
        assertEquals(camera.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, effect.status);
        assertEquals(before, Util.filterPath);
        assertFalse("filter_lookup_la_7.filter".equals(AppSettings.getCameraDefaultFilter()));
        assertFalse(new File(MeManager.getInstance().getFilterDownloadPath(), "filter_lookup_la_7.filter").exists());
    }

    /**
     * Filters f0 up to f(count-1) each get a served file, so which ones are fetched depends only
     * on the downloader, not on 404s. For example, filters(12) gives f0 to f11.
     */
    private ArrayList<BaseEffect> filters(int count) {
        ArrayList<BaseEffect> effects = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            effects.add(filter("f" + i));
            cdn.files.put("f" + i, CONTENT);
        }
        return effects;
    }

    @Test
    public void cameraPrefetchDownloadsFiltersTwoToEightAndStops() throws Exception {
        AppSettings.setTipsFilterShow(true);
        // From 12 filters, the test expects exactly f2 to f8 fetched in order, seven requests, and
        // the filter tips flag turned off.
        new EffectDownloader().downloadFilters(filters(12), null);

        CdnServer.await(() -> !AppSettings.isTipsFilterShow());
        // Once the flag flips, a pause and one more idle let any request past f8 reach the log
        // before the exact comparison.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("f2", "f3", "f4", "f5", "f6", "f7", "f8"), cdn.requests);
    }

    @Test
    public void prefetchSkipsADownloadedLastFilterWithoutRunningPastIt() throws Exception {
        AppSettings.setTipsFilterShow(true);
        final ArrayList<BaseEffect> effects = filters(12);
        // Index 8 gets a path, so it counts as downloaded. The test expects f2 to f7 fetched, f8
        // and everything after it not requested, and the tips flag still cleared.
        effects.get(8).path = "/already/there";
        new EffectDownloader().downloadFilters(effects, null);

        // Status 2 on index 7 marks the last fetch expected here.
        CdnServer.await(() -> effects.get(7).status == 2);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("f2", "f3", "f4", "f5", "f6", "f7"), cdn.requests);
        assertFalse(AppSettings.isTipsFilterShow());
    }

    @Test
    public void stickerPrefetchSkipsADownloadedLastStickerAndIsDone() throws Exception {
        AppSettings.setTipsStickerShow(true);
        ArrayList<Effect> effects = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            Effect effect = new Effect();
            effect.zipName = "s" + i;
            // Of the eight stickers, s0 to s5 have a path and s6 and s7 have none. The test still
            // expects no request at all and the sticker tips flag cleared.
            effect.path = i <= 5 ? "/already/there" : null;
            effects.add(effect);
            cdn.files.put(effect.zipName, CONTENT);
        }
        new EffectDownloader().downloadStickers(effects, null);

        // Nothing is expected to happen, so there is no condition to await; a fixed pause and idle
        // give any stray request time to show up in the log.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(cdn.requests.isEmpty());
        assertFalse(AppSettings.isTipsStickerShow());
    }

    @Test
    public void downloadIconStopsSpinningOnceTheEffectIsDownloaded() {
        BaseEffect filter = filter("f");
        Effect sticker = new Effect();
        sticker.sample = filter.sample;
        FilterViewHolder filterRow = new FilterViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_filter, null));
        StickerViewHolder stickerRow = new StickerViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_sticker, null));

        // Binding status 1 and then 2 on the same holders makes each row go through the change;
        // after the second bind, the download icon must have no animation left.
        for (int status : new int[]{1, 2}) {
            filter.status = sticker.status = status;
            filterRow.bind(filter, false, null);
            stickerRow.bind(sticker, false, null);
        }

        assertNull(filterRow.itemView.findViewById(R.id.filter_download).getAnimation());
        assertNull(stickerRow.itemView.findViewById(R.id.sticker_download).getAnimation());
    }

    @Test
    public void editorStickerDownloadsAndIsSelected() throws Exception {
        cdn.files.put("face.png", CONTENT);
        EditEffect effect = sticker("face.png");
        final List<EditEffect> selected = new ArrayList<>();

        // selected::add is the selection callback, so the list becoming non-empty shows the click
        // led to a finished download and a selection.
        row(new StickerEditAdapter(Arrays.asList(effect), selected::add), 0).performClick();
        CdnServer.await(() -> !selected.isEmpty());

        assertEquals(new File(EditManager.getInstance().getEditStickerDownloadPath(), "face.png").getAbsolutePath(), effect.path);
        assertTrue(new File(effect.path).exists());
        assertEquals(2, effect.status);
    }

    @Test
    public void makeupStickerDownloadsAndIsSelected() throws Exception {
        cdn.files.put("brow.png", CONTENT);
        EditEffect effect = sticker("brow.png");
        final List<EditEffect> selected = new ArrayList<>();

        // Same flow as the editor sticker, but the file must land in the makeup sticker download
        // folder.
        row(new MakeupStickerAdapter(Arrays.asList(effect), selected::add), 0).performClick();
        CdnServer.await(() -> !selected.isEmpty());

        assertEquals(new File(EditManager.getInstance().getEditMakeupStickerDownloadPath(), "brow.png").getAbsolutePath(), effect.path);
        assertTrue(new File(effect.path).exists());
        assertEquals(2, effect.status);
    }

    @Test
    public void shapeHelpVideoDownloadsThenPlaysFromTheFile() throws Exception {
        final List<File> videos = new ArrayList<>();
        for (String name : new String[]{"breast.mp4", "slim.mp4", "hip.mp4", "manual.mp4"}) {
            cdn.files.put(name, CONTENT);
            // The expected saved location of each video lies under the "video" folder from
            // StorageUtil.
            videos.add(new File(StorageUtil.getFilePath(activity, "video"), name));
        }
        Robolectric.buildActivity(ShapeHelpActivity.class).setup();
        // The first launch of the screen fetches all four videos; the await ends only when every
        // file exists.
        CdnServer.await(() -> videos.stream().allMatch(File::exists));

        // Opened again, the screen finds the saved videos before it binds its rows.
        ActivityController<ShapeHelpActivity> again = Robolectric.buildActivity(ShapeHelpActivity.class).create();
        // The pause between create() and start() gives work begun in onCreate time to finish
        // before the rows are bound.
        Thread.sleep(300);
        again.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = again.get().findViewById(R.id.list);
        VideoView video = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tips_video);
        // The first row's VideoView must be given the local file's absolute path, not a remote
        // address.
        assertEquals(videos.get(0).getAbsolutePath(), shadowOf(video).getVideoURIString());
    }
}
