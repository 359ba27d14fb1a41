/*
 * Runs the photo editor end to end under Robolectric with native graphics. It opens the editor as
 * the gallery does, through IntentLauncher.startPhotoEditWithPages, and builds PhotoEditActivity
 * from the started intent. Most tests use a 120x80 picture with a red top-left quarter on blue, so
 * a rotation, flip or crop can be checked by reading a few pixels. The helpers reach the current
 * tool as the activity's content fragment and a sub-tool as that fragment's child content, and
 * each click runs half a second of main-looper time.
 */
package com.garreza.camera.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.evrelia.camera.extension.executor.BackgroundExecutor;
import com.evrelia.camera.media.MediaFiles;
import com.garreza.camera.R;
import com.garreza.camera.activity.PhotoEditActivity;
import com.garreza.camera.activity.PhotoSaveActivity;
import com.garreza.camera.navigation.IntentLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import vip.frendy.edit.mosaic.ScaleMosaicView;
import vip.frendy.edit.operate.OperateView;
import vip.frendy.imagedit.EditManager;

/** The editor's jobs, each started as the gallery starts the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {
    /**
     * Pure colours, so assertColor's per-channel tolerance of 24 tells them apart easily.
     */
    private static final int RED = Color.RED, BLUE = Color.BLUE;
    private File photo;

    @Before
    public void setUp() throws Exception {
        // the effect lists' files are found on the background thread at start
        CountDownLatch done = new CountDownLatch(1);
        // Waits at most 10 s for the executor to run a task queued here, and fails the setup if it
        // has not.
        BackgroundExecutor.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Written to the app's cache folder, fresh for each test.
        photo = quadrants("photo.png");
    }

    /** 120x80: the top left quarter red, the rest blue. */
    private static File quadrants(String name) throws Exception {
        // The picture is erased to blue, then x 0..59 and y 0..39 are painted red, which is the
        // top left quarter.
        Bitmap b = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        b.eraseColor(BLUE);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 60; x++) {
                b.setPixel(x, y, RED);
            }
        }
        return write(b, name);
    }

    private static File write(Bitmap b, String name) throws Exception {
        // The same name overwrites the file, so repeated calls with result.png reuse one file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static void idle() {
        // Runs all main-looper work due within 500 ms of virtual time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * page is the R.id of a main-screen tool, page2 is a sub-tool or -1, and the last argument is
     * 0. The editor is built from exactly the intent the launcher started.
     */
    private PhotoEditActivity open(File path, int page, int page2) {
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.startPhotoEditWithPages(gallery, path.getPath(), page, page2, 0);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    private static Fragment tool(PhotoEditActivity editor) {
        return editor.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static Fragment child(Fragment host) {
        return host.getChildFragmentManager().findFragmentById(R.id.content);
    }

    private static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        idle();
    }

    /** The picture the main screen shows. */
    private static Bitmap shown(PhotoEditActivity editor) {
        Fragment main = tool(editor);
        assertTrue(main instanceof FragmentEditMain);
        // Fails unless the main screen is showing again, so callers close any tool first.
        return ((BitmapDrawable) ((ImageView) main.getView().findViewById(R.id.pic)).getDrawable()).getBitmap();
    }

    private static void assertColor(int expected, int actual) {
        // Each colour channel must be within 23 of the expected value, and alpha is not compared;
        // the message prints both colours as 8-digit hex.
        assertTrue(String.format("expected %08x, was %08x", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 24
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void opensWithThePhotoAndTheTargetTool() {
        // The adjust tool opens with crop as its child.
        PhotoEditActivity editor = open(photo, R.id.adjust, R.id.crop);
        assertTrue(tool(editor) instanceof FragmentEditAdjust);
        assertTrue(child(tool(editor)) instanceof FragmentEditCrop);

        // Back leaves the tool for the main screen without applying, so the original picture, 120
        // wide with red at (10,10), is shown.
        editor.onBackPressed();
        idle();
        assertEquals(120, shown(editor).getWidth());
        assertColor(RED, shown(editor).getPixel(10, 10));
    }

    @Test
    public void rotateAndFlipThenCompareShowsTheOriginalWhileHeld() {
        PhotoEditActivity editor = open(photo, R.id.adjust, R.id.rotate);
        Fragment rotate = child(tool(editor));
        // Each click runs looper time before the next, so the rotate is applied before the mirror.
        click(rotate, R.id.rotate);
        click(rotate, R.id.leftright);
        click(tool(editor), R.id.ok);
        // turned a quarter clockwise then mirrored: the red quarter is at the top left of an 80x120 picture
        Bitmap result = shown(editor);
        assertEquals(80, result.getWidth());
        assertColor(RED, result.getPixel(10, 10));
        // Both points lie outside the 40x60 red block of the turned picture: x 70 is past its
        // width and y 110 is past its height.
        assertColor(BLUE, result.getPixel(70, 10));
        assertColor(BLUE, result.getPixel(10, 110));

        View compare = tool(editor).getView().findViewById(R.id.compare);
        // Holding compare shows the original, 120 wide; letting go shows the 80 wide result again.
        touch(compare, MotionEvent.ACTION_DOWN, 1, 1);
        idle();
        assertEquals(120, shown(editor).getWidth());
        touch(compare, MotionEvent.ACTION_UP, 1, 1);
        idle();
        assertEquals(80, shown(editor).getWidth());
    }

    @Test
    public void aCancelledCompareTouchShowsTheResultAgain() {
        PhotoEditActivity editor = open(photo, R.id.adjust, R.id.rotate);
        click(child(tool(editor)), R.id.rotate);
        click(tool(editor), R.id.ok);
        assertEquals(80, shown(editor).getWidth());

        View compare = tool(editor).getView().findViewById(R.id.compare);
        touch(compare, MotionEvent.ACTION_DOWN, 1, 1);
        // A cancel instead of an up must also end the comparison.
        touch(compare, MotionEvent.ACTION_CANCEL, 1, 1);
        idle();
        assertEquals(80, shown(editor).getWidth());
    }

    @Test
    public void saveCopiesTheResultIntoTheGalleryAndOpensTheSavedScreen() throws Exception {
        PhotoEditActivity editor = open(photo, R.id.mosaic, -1);
        // Applied directly through onPictureEditApply with index 0, without running the mosaic
        // tool itself.
        File result = quadrants("result.png");
        editor.onPictureEditApply(0, result.getPath());
        idle();
        click(tool(editor), R.id.save);

        Intent saved = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoSaveActivity.class.getName(), saved.getComponent().getClassName());
        File copy = new File(saved.getStringExtra("path"));
        // The copy must land in the media folder with the same byte length as result.png.
        assertEquals(new File(MediaFiles.getAbsoluteFolderPath()), copy.getParentFile());
        assertEquals(result.length(), copy.length());
    }

    @Test
    public void leavingWithAnUnsavedResultAsksFirstAndKeepsTheOriginal() throws Exception {
        PhotoEditActivity editor = open(photo, R.id.mosaic, -1);
        // a tool applied with no change hands back the path it was given
        editor.onPictureEditApply(0, photo.getPath());
        idle();
        // Reopening mosaic and applying a different file leaves a result that has not been saved.
        click(tool(editor), R.id.mosaic);
        File result = quadrants("result.png");
        editor.onPictureEditApply(0, result.getPath());
        idle();

        editor.onBackPressed();
        // Back must ask through a dialog first and must not finish yet.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertFalse(editor.isFinishing());
        dialog.findViewById(R.id.ok).performClick();
        idle();
        // after the editor was used the rate prompt may come first; back once more leaves
        if (!editor.isFinishing()) {
            editor.onBackPressed();
        }
        assertTrue(editor.isFinishing());
        // a device's back ends in finish(); Robolectric's only marks the activity finished
        editor.finish();
        // The original photo stays, and the unsaved result file is removed.
        assertTrue(photo.exists());
        assertFalse(result.exists());
    }

    @Test
    public void anEditAppliedAfterSavingAsksAgainBeforeLeaving() throws Exception {
        PhotoEditActivity editor = open(photo, R.id.mosaic, -1);
        editor.onPictureEditApply(0, quadrants("result.png").getPath());
        idle();
        // Saves once; the edit applied after the save must bring the question back.
        click(tool(editor), R.id.save);
        click(tool(editor), R.id.mosaic);
        File newer = quadrants("newer.png");
        editor.onPictureEditApply(0, newer.getPath());
        idle();

        editor.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertNotNull(dialog.findViewById(R.id.ok));
        assertFalse(editor.isFinishing());
        // Nothing is removed while the dialog is still open.
        assertTrue(newer.exists());
    }

    @Test
    public void filterAppliesThePickedLookup() {
        PhotoEditActivity editor = open(photo, R.id.filter, -1);
        RecyclerView list = tool(editor).getView().findViewById(R.id.filter_listView);
        // row 1 is the bundled warm lookup: more red, less blue
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        click(tool(editor), R.id.ok);

        int pixel = shown(editor).getPixel(100, 60);
        // Read at (100,60) in the blue area, where red must rise from 0 and blue must drop from
        // 255.
        assertTrue(Color.red(pixel) > 20);
        assertTrue(Color.blue(pixel) < 235);
    }

    @Test
    public void vignetteDarkensTheCorners() throws Exception {
        // A flat grey picture, so any difference between a corner and the centre comes from the
        // vignette.
        Bitmap grey = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.GRAY);
        PhotoEditActivity editor = open(write(grey, "grey.png"), R.id.adjust, -1);
        // With no sub-tool given, the adjust tool's child holds the slider that this test treats
        // as the vignette strength.
        SeekBar seekBar = child(tool(editor)).getView().findViewById(R.id.seekBar);
        seekBar.setProgress(100);
        click(tool(editor), R.id.ok);

        Bitmap result = shown(editor);
        // Corner (1,1) must be more than 20 darker in red than the centre (60,40).
        assertTrue(Color.red(result.getPixel(1, 1)) < Color.red(result.getPixel(60, 40)) - 20);
    }

    @Test
    public void vignetteAtTheSliderStartLeavesTheMiddleAlone() throws Exception {
        Bitmap grey = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.GRAY);
        PhotoEditActivity editor = open(write(grey, "grey.png"), R.id.adjust, -1);
        // Confirms without touching the slider, so it stays at its start.
        click(tool(editor), R.id.ok);

        // slider 0 is the weakest vignette: a point a third of the way out is not darkened
        assertColor(Color.GRAY, shown(editor).getPixel(30, 20));
    }

    @Test
    public void cropOneToOneGivesASquareOfTheSource() {
        PhotoEditActivity editor = open(photo, R.id.adjust, R.id.crop);
        // 1:1 on a 120x80 picture gives the largest centred square, 80x80.
        click(child(tool(editor)), R.id.ratio_1_1);
        click(tool(editor), R.id.ok);

        // the middle 80x80 of the source: x 20..99
        Bitmap result = shown(editor);
        assertEquals(80, result.getWidth());
        assertEquals(80, result.getHeight());
        assertColor(RED, result.getPixel(10, 10));
        // Result x 10 is source x 30, inside the red; result x 50 is source x 70, past the red's
        // right edge at 59.
        assertColor(BLUE, result.getPixel(50, 10));
    }

    @Test
    public void mosaicStrokeUndoAndRedo() {
        PhotoEditActivity editor = open(photo, R.id.mosaic, -1);
        Fragment mosaic = tool(editor);
        ScaleMosaicView view = mosaic.getView().findViewById(R.id.pic);
        // a stroke along the source's row 20; the 40 px block at x 40..79 mixes red and blue
        float s = Math.min(view.getWidth() / 120f, view.getHeight() / 80f);
        float top = (view.getHeight() - 80 * s) / 2, left = (view.getWidth() - 120 * s) / 2;
        touch(view, MotionEvent.ACTION_DOWN, left + 2, top + 20 * s);
        touch(view, MotionEvent.ACTION_MOVE, left + 60 * s, top + 20 * s);
        touch(view, MotionEvent.ACTION_UP, left + 118 * s, top + 20 * s);
        // Reads the mosaic bitmap in picture coordinates; (50,20) lies in the mixed 40..79 block.
        int mixed = view.getMosaicBitmap().getPixel(50, 20);
        assertTrue(Color.red(mixed) > 60 && Color.blue(mixed) > 60);

        click(mosaic, R.id.backward);
        // Undo restores the source pixel there, which is red since x 50 < 60 and y 20 < 40.
        assertColor(RED, view.getMosaicBitmap().getPixel(50, 20));
        click(mosaic, R.id.forward);
        assertColor(mixed, view.getMosaicBitmap().getPixel(50, 20));
        click(mosaic, R.id.ok);
        assertColor(mixed, shown(editor).getPixel(50, 20));
    }

    @Test
    public void stickerIsAddedMadeTransparentAndDeleted() {
        PhotoEditActivity editor = open(photo, R.id.sticker, 17);
        Fragment sticker = tool(editor);
        RecyclerView list = sticker.getView().findViewById(R.id.sticker_list);
        // Picking the first sticker adds one image to the board.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        OperateView canvas = (OperateView) ((ViewGroup) sticker.getView().findViewById(R.id.content)).getChildAt(0);
        assertEquals(1, canvas.getImgLists().size());

        // the 64 px sticker at 0.8 scale sits in the middle: setting handle top right, delete top left
        float cx = canvas.getWidth() / 2f, cy = canvas.getHeight() / 2f, half = 64 * 0.8f / 2;
        SeekBar seekBar = sticker.getView().findViewById(R.id.seekBar);
        // A tap on the top right handle shows the transparency slider.
        touch(canvas, MotionEvent.ACTION_DOWN, cx + half, cy - half);
        touch(canvas, MotionEvent.ACTION_UP, cx + half, cy - half);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // The board's centre pixel is drawn to a bitmap before and after the slider moves to 100.
        int before = vip.frendy.base.BitmapExt.getBitmapByView(canvas).getPixel((int) cx, (int) cy);
        seekBar.setProgress(100);
        int after = vip.frendy.base.BitmapExt.getBitmapByView(canvas).getPixel((int) cx, (int) cy);
        assertTrue(before != after);

        // A tap on the top left handle deletes the only sticker and hides the slider.
        touch(canvas, MotionEvent.ACTION_DOWN, cx - half, cy - half);
        touch(canvas, MotionEvent.ACTION_UP, cx - half, cy - half);
        assertEquals(0, canvas.getImgLists().size());
        assertEquals(View.GONE, seekBar.getVisibility());
    }

    @Test
    public void savedScreenSharesAndOpensCameraAndGallery() throws Exception {
        // (under Robolectric the pictures folders lie outside the external root that the share provider serves)
        File copy = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_saved.jpg");
        // REPLACE_EXISTING lets the copy overwrite a file left there by an earlier run.
        java.nio.file.Files.copy(photo.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSaveActivity.class).putExtra("path", copy.getPath());
        PhotoSaveActivity saved = Robolectric.buildActivity(PhotoSaveActivity.class, intent).setup().get();
        saved.findViewById(R.id.share).performClick();
        Intent share = shadowOf(saved).getNextStartedActivity();
        // Accepts the send intent either wrapped in a chooser or started directly.
        Intent send = Intent.ACTION_CHOOSER.equals(share.getAction()) ? share.getParcelableExtra(Intent.EXTRA_INTENT) : share;
        assertEquals(Intent.ACTION_SEND, send.getAction());

        saved.findViewById(R.id.camera).performClick();
        // The camera row starts the camera screen and finishes the saved screen.
        assertEquals("com.garreza.camera.activity.CameraActivity", shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
        assertTrue(saved.isFinishing());

        // A new instance is needed because the first one has finished.
        saved = Robolectric.buildActivity(PhotoSaveActivity.class, intent).setup().get();
        saved.findViewById(R.id.back).performClick();
        assertEquals("com.garreza.camera.activity.GalleryActivity", shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
        assertTrue(saved.isFinishing());
    }

    @Test
    public void stickerTabsAreFilledWhenInitReturns() throws Exception {
        // the screens read the tabs on the main thread, whatever the background thread has done
        CountDownLatch hold = new CountDownLatch(1);
        // Blocks the executor, so nothing that init queues on it can run before the asserts.
        BackgroundExecutor.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        // A new manager rather than a shared instance, so init runs now, while the executor is
        // held.
        EditManager manager = new EditManager();
        manager.init(RuntimeEnvironment.getApplication());
        // The keys are compared as a list, so they must come out in exactly this order.
        assertEquals(Arrays.asList("face", "muscle", "flower"), new ArrayList<>(manager.getTabEditStickers().keySet()));
        assertEquals(4, manager.getTabMakeupEditStickers().size());
        // Releases the blocking task, so the executor is free again for later tests.
        hold.countDown();
    }
}
