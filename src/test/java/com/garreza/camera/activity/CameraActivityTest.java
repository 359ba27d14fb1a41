/*
 * Robolectric tests drive CameraActivity through its buttons, lists and touch events, then check
 * the shadow camera, the AppSettings values, the static fields of MeManager and Util, and the
 * filter group inside the rendering view. setUp registers a back camera as id 0 and a front camera
 * as id 1 and grants storage and phone-state permissions. Most tests call open() first, and
 * tearDown nulls the MeManager singleton so the next test rebuilds it. ReflectionHelpers reads
 * private fields of the surface view and its renderer. await polls results that are not ready
 * after a single looper idle.
 */
package com.garreza.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.android.providers.media.MediaProvider;
import com.evrelia.camera.CameraController;
import com.evrelia.camera.entity.BaseEffect;
import com.garreza.camera.Host;
import com.garreza.camera.R;
import com.garreza.camera.fragment.FragmentCamera;
import com.garreza.camera.fragment.FragmentCapture;
import com.garreza.camera.gallery.model.Photo;
import com.garreza.camera.gallery.model.PhotoGroup;
import com.garreza.camera.gallery.source.MediaStorePhotoLoader;
import com.garreza.camera.gallery.source.PhotoLoader;
import com.garreza.camera.settings.AppSettings;
import com.garreza.camera.widget.RoundImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import vip.frendy.camerame.MeManager;
import vip.frendy.camerame.MeSurfaceView;
import vip.frendy.camerame.camera.CameraRender;
import vip.frendy.camerame.util.Util;
import vip.frendy.fliter.base.GPUImageFilter;
import vip.frendy.fliter.base.GPUImageFilterGroup;
import vip.frendy.fliter.gpufilters.GPUImageLookupFilter;
import vip.frendy.fliter.gpufilters.GPUImageNormalBlendFilter;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    /**
     * Assigned by open(); the RoundImageView test never calls open() and never uses it.
     */
    private CameraActivity activity;

    @Before
    public void setUp() {
        // Resets the camera list before adding ids 0 and 1; switchOpensTheOtherCamera relies on
        // exactly these ids and facings.
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        // CAMERA is not in this list; tests that need a refusal deny some of these afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        // The application builds the effect lists into this singleton on every start.
        ReflectionHelpers.setStaticField(MeManager.class, "mManager", null);
    }

    /**
     * Only facing and orientation are filled; the other CameraInfo fields keep their defaults.
     */
    private static Camera.CameraInfo info(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    /**
     * setup() takes the activity through its start-up callbacks, and idle() then runs the tasks
     * those callbacks posted to the main looper, so the preview is running when a test asserts.
     */
    private void open() {
        activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tries up to 500 times, sleeping 10 ms and idling the looper each time, which gives roughly
     * five seconds. The final call is asserted, so a condition that never holds fails the test
     * instead of passing silently.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.call());
    }

    /**
     * Idling after the click lets work posted by the click handler finish before the caller
     * asserts.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Returns the camera held by the controller singleton; shadowOf(camera()) gives its
     * ShadowCamera.
     */
    private static Camera camera() {
        return CameraController.getInstance().camera;
    }

    /**
     * Edits to a fetched Parameters object only take effect once passed back through
     * setParameters, so the helper reads, edits and writes the whole set. Tests use it to give the
     * camera capabilities they need, such as the HDR scene mode or zoom.
     */
    private static void setCameraParameter(String key, String value) {
        Camera.Parameters parameters = camera().getParameters();
        parameters.set(key, value);
        camera().setParameters(parameters);
    }

    private MeSurfaceView surface() {
        return (MeSurfaceView) activity.findViewById(R.id.surfaceView);
    }

    /**
     * The tests read the last filter in this group to see which effect was applied most recently.
     */
    private List<GPUImageFilter> liveFilters() {
        GPUImageFilterGroup group = ReflectionHelpers.getField(surface(), "mGroupFilter");
        return group.getFilters();
    }

    /**
     * Holds whichever screen is current: FragmentCamera while previewing, FragmentCapture after a
     * shot.
     */
    private Fragment shownFragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Presses the shutter, has the renderer draw one width x height frame and waits for the capture screen. */
    private FragmentCapture shoot(int width, int height) throws Exception {
        // The frame size is passed to the renderer before the shutter press and the draw that
        // follows it. The capture screen appears later, so the helper waits for it with await.
        CameraRender render = ReflectionHelpers.getField(surface(), "mRender");
        render.onSurfaceChanged(null, width, height);
        click(R.id.btn_camera_shutter);
        render.onDrawFrame(null);
        await(() -> shownFragment() instanceof FragmentCapture);
        return (FragmentCapture) shownFragment();
    }

    /**
     * Matches on the filter name or the zip name, whichever argument is non-null, and returns the
     * first match. For example, indexOf(stickers, null, "frame6.png") compares only zipName. A
     * miss returns -1, and the following get(-1) then throws.
     */
    private static int indexOf(List<? extends BaseEffect> effects, String filter, String zipName) {
        for (int i = 0; i < effects.size(); i++) {
            BaseEffect effect = effects.get(i);
            if ((filter != null && filter.equals(effect.filter)) || (zipName != null && zipName.equals(effect.zipName))) {
                return i;
            }
        }
        return -1;
    }

    /** Binds row position of the list view's adapter into a fresh holder and taps it, as a user would. */
    @SuppressWarnings("unchecked")
    private void tapRow(int listId, int position) {
        // Creating and binding a holder by hand needs no layout pass, so the row does not have to
        // be on screen. Binding before the click means anything set up during binding is in place
        // when the click runs.
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
        idle();
    }

    /**
     * Each x becomes one finger pointer, whose id equals its index, at y = 200. For example,
     * touch(t, ACTION_MOVE, 150, 170) gives two pointers at (150,200) and (170,200). The remaining
     * obtain arguments set meta and button state 0, precisions 1 and device, edge flags, source
     * and flags 0.
     */
    private static MotionEvent touch(long time, int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(0, time, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void openingTheCameraStartsItsPreview() {
        open();

        assertNotNull(camera());
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    @Test
    public void shutterThenAFrameSavesAJpegAndShowsIt() throws Exception {
        open();

        // Shoots a small 48x64 frame and reads the first two bytes of the saved file.
        FragmentCapture capture = shoot(48, 64);
        File file = new File(capture.getImagePath());
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(2, in.read(head));
        }
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the saved file begins as a JPEG.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        assertNotNull(((ImageView) capture.getView().findViewById(R.id.capture_image)).getDrawable());

        // The back button on the capture screen must return to the camera screen.
        capture.getView().findViewById(R.id.capture_back).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FragmentCamera);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSavedCaptureIsListedByTheGalleryAndShownAsTheThumbnail() throws Exception {
        Host.shareStorage();
        open();
        // A phone's 1080x1920 frame: even a blank one makes a JPEG above the gallery's 9000-byte floor.
        String name = new File(shoot(1080, 1920).getImagePath()).getName();

        // Saving leaves the capture screen later, so the test waits for the camera screen before
        // querying the gallery.
        click(R.id.capture_save);
        await(() -> shownFragment() instanceof FragmentCamera);

        // The assertions come right after loadPhotos, so onPhotosLoaded must have run before the
        // call returns.
        final List<Photo> listed = new ArrayList<>();
        new MediaStorePhotoLoader(activity).loadPhotos(new PhotoLoader.LoadCallback() {
            public void onNoPhotos() {
            }

            public void onPhotosLoaded(List<Photo> photos) {
                listed.addAll(photos);
            }

            public void onGroupsLoaded(List<PhotoGroup> groups) {
            }
        });
        // The only listed photo is the capture just saved, matched by file name.
        assertEquals(1, listed.size());
        assertEquals(name, new File(listed.get(0).getPath()).getName());
        final ImageView thumb = (ImageView) activity.findViewById(R.id.btn_camera_gallery_2);
        await(() -> thumb.getDrawable() != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void grantingTheThumbnailsPermissionsShowsItAndTakesNoPhoto() throws Exception {
        Host.shareStorage();
        // Puts one photo in storage so the thumbnail has something to show once reading is
        // allowed.
        Host.putPhoto("IMG_1.jpg", 16, 1000L);
        // Reading and phone-state permissions start out denied, so the activity has to ask for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        open();
        CameraRender render = ReflectionHelpers.getField(surface(), "mRender");
        render.onSurfaceChanged(null, 48, 64);

        // answerPermissions must report true for the test to continue.
        assertTrue(Host.answerPermissions(activity));
        // A frame drawn after the permissions answer must not lead to a capture; the last
        // assertion checks that the camera screen is still shown.
        render.onDrawFrame(null);
        final ImageView thumb = (ImageView) activity.findViewById(R.id.btn_camera_gallery_2);
        await(() -> thumb.getDrawable() != null);

        assertTrue(shownFragment() instanceof FragmentCamera);
    }

    @Test
    public void switchOpensTheOtherCamera() {
        open();
        // Records the current facing. With setUp's ids, a front camera must switch to id 0 and a
        // back camera to id 1.
        boolean front = CameraController.getInstance().isFrontCamera();

        click(R.id.btn_camera_switch);

        assertNotEquals(front, CameraController.getInstance().isFrontCamera());
        assertEquals(front ? 0 : 1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera()).isPreviewing());
        // The saved facing becomes back exactly when the camera had been front before the switch.
        assertEquals(front, AppSettings.isCameraBackFacing());
    }

    @Test
    public void lightCyclesTheBackFlashOffAutoOn() {
        // Forces the back camera, whose flash cycles off, auto, on and back to off over three
        // clicks.
        AppSettings.setCameraBackFacing(true);
        open();

        click(R.id.btn_camera_light);
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, camera().getParameters().getFlashMode());
        click(R.id.btn_camera_light);
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera().getParameters().getFlashMode());
        click(R.id.btn_camera_light);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
    }

    @Test
    public void frontLightSavedOnTurnsOffToTheWhiteningAndBrightnessInUse() {
        // Starts with the front light saved as on and a brightness of 3. After one click the
        // setting is off, the value 3 is unchanged and the window no longer overrides brightness.
        AppSettings.setCameraFrontLight(true);
        Util.CURRENT_MG_BEAUTIFY_BRIGHTNESS = 3;
        open();

        click(R.id.btn_camera_light);

        assertFalse(AppSettings.isCameraFrontLight());
        assertEquals(3, Util.CURRENT_MG_BEAUTIFY_BRIGHTNESS);
        // A delta of 0f requires exact equality with the no-override constant.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundImageViewRoundsEachBottomCornerByItsOwnRadius() {
        // Only the left-bottom corner has a radius (20px); the right-bottom corner is 0px.
        RoundImageView view = new RoundImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.leftBottom, "20px").addAttribute(R.attr.rightBottom, "0px").build());
        view.setImageDrawable(new ColorDrawable(Color.RED));
        // An exact 40x40 measure and layout, so pixel (39,39) is the bottom-right corner.
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 40, 40);
        Bitmap drawn = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);

        // NATIVE graphics mode makes Robolectric really rasterize the drawing, so the pixel values
        // can be read.
        view.draw(new Canvas(drawn));

        // The far corner pixel of the 20px arc lies outside the rounding and stays transparent,
        // while the square bottom-right corner stays red.
        assertEquals(Color.TRANSPARENT, drawn.getPixel(0, 39));
        assertEquals(Color.RED, drawn.getPixel(39, 39));
    }

    @Test
    public void hdrSwitchesTheSceneMode() {
        open();
        // Lists hdr among the supported scene modes so the HDR button can select it.
        setCameraParameter("scene-mode-values", "auto,hdr");

        click(R.id.btn_camera_hdr);

        assertEquals(Camera.Parameters.SCENE_MODE_HDR, camera().getParameters().getSceneMode());
        // The stored scene-mode setting must become 3.
        assertEquals(3, AppSettings.getCameraSceneMode());
    }

    @Test
    public void ratioSwitchPersistsAndChangesTheLandscapeMode() {
        open();

        click(R.id.btn_camera_ratio);

        // One click stores ratio type 1 and sets the controller's landscapeMode to 1, and the
        // preview must be running again afterwards.
        assertEquals(1, AppSettings.getCameraRatioType());
        assertEquals(1, CameraController.landscapeMode);
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    @Test
    public void touchCaptureTogglePersists() {
        open();

        // One click turns touch capture on and shows the matching toast.
        click(R.id.btn_camera_touch);

        assertTrue(AppSettings.isCameraTouchCapture());
        assertEquals(activity.getString(R.string.touch_capture_on), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedFilterPersistsAndSetsItsLookupFilter() throws Exception {
        open();
        final List<BaseEffect> filters = MeManager.getInstance().getDefaultFilters();
        final int position = indexOf(filters, "filter_lookup_bw_1.filter", null);
        // Waits until this filter's status reaches 2 before tapping it.
        await(() -> filters.get(position).status == 2);

        tapRow(R.id.filter_listView, position);

        assertEquals("filter_lookup_bw_1.filter", AppSettings.getCameraDefaultFilter());
        // The active filter path is the download directory followed by the file name.
        assertEquals(MeManager.getInstance().getFilterDownloadPath() + "filter_lookup_bw_1.filter", Util.filterPath);
        // The newly applied lookup filter must be the last entry in the view's filter group.
        assertTrue(liveFilters().get(liveFilters().size() - 1) instanceof GPUImageLookupFilter);
    }

    @Test
    public void pickedStickerPersistsAndSetsItsBlend() throws Exception {
        open();
        final List<? extends BaseEffect> stickers = MeManager.getInstance().getDefaultStickers();
        // Stickers are matched by zip name; the list id is spelled as the layout defines it.
        final int position = indexOf(stickers, null, "frame6.png");
        await(() -> stickers.get(position).status == 2);

        tapRow(R.id.sitcker_listView, position);

        assertEquals("frame6.png", AppSettings.getCameraDefaultSticker());
        // The sticker path must point to a file that exists on disk.
        assertTrue(new File(Util.stickerPath).isFile());
        assertTrue(liveFilters().get(liveFilters().size() - 1) instanceof GPUImageNormalBlendFilter);
    }

    @Test
    public void beautyLevelIsStoredAndClamped() {
        open();
        // Selects the smoothing option so the seek bar edits the smooth level.
        click(R.id.beauty_smooth);
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar_beauty);
        // The last pixel of the bar's laid-out width pushes the level to the top of its range.
        float end = seekBar.getWidth() - 1;

        seekBar.dispatchTouchEvent(touch(SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, end));
        seekBar.dispatchTouchEvent(touch(SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, end));

        // The stored level is 10, and the denoise value the renderer reads ends at 5.
        assertEquals(10, AppSettings.getCameraBeautySmooth());
        assertEquals(5, Util.CURRENT_MG_BEAUTIFY_DENOISE);
    }

    @Test
    public void swipePicksTheNextAndThePreviousFilter() throws Exception {
        open();
        final List<BaseEffect> filters = MeManager.getInstance().getDefaultFilters();
        final int last = indexOf(filters, "filter_lookup_bw_1.filter", null);
        await(() -> filters.get(last).status == 2);
        View view = surface();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.filter_listView);
        // The adapter's private selected position is the baseline the swipes move away from and
        // back to.
        int start = ReflectionHelpers.<Integer>getField(list.getAdapter(), "selectedPosition");

        long t = SystemClock.uptimeMillis();
        // A right-to-left drag from x 300 through 200 to 60 within 20 ms must select the next
        // filter.
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 300));
        view.dispatchTouchEvent(touch(t + 10, MotionEvent.ACTION_MOVE, 200));
        view.dispatchTouchEvent(touch(t + 20, MotionEvent.ACTION_UP, 60));
        idle();
        int next = Util.filterIndex;
        assertNotEquals(start, next);
        // The filter the swipe lands on has status 2, and its name is saved as the default.
        assertEquals(2, filters.get(next).status);
        assertEquals(filters.get(next).filter, AppSettings.getCameraDefaultFilter());

        // Moving t on by 100 keeps event times increasing after the first gesture ended at t + 20.
        // The mirrored left-to-right drag must restore the starting filter.
        t += 100;
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 60));
        view.dispatchTouchEvent(touch(t + 10, MotionEvent.ACTION_MOVE, 160));
        view.dispatchTouchEvent(touch(t + 20, MotionEvent.ACTION_UP, 300));
        idle();
        assertEquals(start, Util.filterIndex);
    }

    @Test
    public void pinchZooms() {
        open();
        // Makes the camera report zoom as supported, with a maximum of 30 and a current zoom of 0.
        setCameraParameter("zoom-supported", "true");
        setCameraParameter("max-zoom", "30");
        setCameraParameter("zoom", "0");
        View view = surface();

        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 150));
        // The action value carries pointer index 1 in its index bits, marking the second finger
        // going down.
        view.dispatchTouchEvent(touch(t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 170));
        // The fingers move apart: at step i they sit at 150 - 30i and 170 + 30i, so the gap is 20
        // + 60i. Step 8 puts them at -90 and 410, a gap of 500 compared with the starting 20.
        for (int i = 1; i <= 8; i++) {
            view.dispatchTouchEvent(touch(t + 10 + 20 * i, MotionEvent.ACTION_MOVE, 150 - 30 * i, 170 + 30 * i));
        }

        assertTrue(camera().getParameters().getZoom() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryThumbnailShowsTheNewestPhoto() throws Exception {
        // Registers a MediaProvider under the "media" authority so MediaStore queries made by the
        // activity get an answer.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        // The two PNGs differ only in colour and modification time; blue, written at 2000000 ms,
        // is the newer one.
        writePhoto(new File(dcim, "old.png"), Color.RED, 1000L);
        writePhoto(new File(dcim, "new.png"), Color.BLUE, 2000000L);
        open();
        final ImageView thumb = (ImageView) activity.findViewById(R.id.btn_camera_gallery_2);

        await(() -> thumb.getDrawable() != null);

        assertEquals(View.VISIBLE, thumb.getVisibility());
        // getCurrent() unwraps container drawables. The bitmap is read directly from a
        // BitmapDrawable, or through a reflective getBitmap call for any other drawable type.
        Drawable drawable = thumb.getDrawable().getCurrent();
        Bitmap shown = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap()
                : ReflectionHelpers.<Bitmap>callInstanceMethod(drawable, "getBitmap");
        // A blue centre pixel shows that the newest photo was chosen.
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    /**
     * Writes a 16x16 solid-colour PNG; Android ignores the quality argument for lossless PNG.
     */
    private static void writePhoto(File file, int color, long modified) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Set after the write, since writing the file updates its modification time; the boolean
        // result is not checked.
        file.setLastModified(modified);
    }
}
