/*
 * Robolectric tests that walk the fun section screen by screen. The chain starts at the camera's
 * fun button and runs through the hub and the palm reading flow (gender pick, countdown capture,
 * scan, then accept or reject, then the line result). The baby-predict web page is also covered,
 * and the mask, scan and countdown widgets are tested on their own. Screens are chained with two
 * helpers: click() returns the intent a button started, and start() builds the next activity from
 * it. Timed behaviour is driven by idling the main looper for set spans of simulated time. setUp
 * registers a back camera at id 0 and a front camera at id 1 before each test.
 */
package com.garreza.camera.fun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.garreza.camera.R;
import com.garreza.camera.activity.CameraActivity;
import com.garreza.camera.activity.FunActivity;
import com.garreza.camera.fun.fragment.FragmentPalmCapture;
import com.garreza.camera.fun.fragment.FragmentPalmLineResult;
import com.garreza.camera.fun.fragment.FragmentPalmScan;
import com.garreza.camera.widget.CountDownNumView;
import com.garreza.camera.widget.MirrorCenterCropImageView;
import com.garreza.camera.widget.PreviewView;
import com.garreza.camera.widget.ScanView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FunSectionTest {

    @Before
    public void setUp() {
        // Camera.open and the camera info lookups rely on these shadow entries.
        // palmCameraKeepsAPictureSizeItSupports opens id 0 directly.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
    }

    /** Clicks a view of the activity and returns the activity the click started. */
    private static Intent click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        // Returns null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start, resume and visible, so its views
        // exist and are laid out.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Fragment palmFragment(PalmScanActivity activity) {
        // The palm screens swap fragments inside palm_container, so this returns whichever step is
        // current.
        return activity.getSupportFragmentManager().findFragmentById(R.id.palm_container);
    }

    /** Gender pick to the scanning screen, through the countdown capture. */
    private static PalmScanActivity captureMalePalm() {
        // The palm hub is reached through the male button; the mirrored-mask test takes the female
        // path instead.
        FunActivity hub = Robolectric.buildActivity(FunActivity.class).setup().get();
        PalmActivity palm = start(PalmActivity.class, click(hub, R.id.btn_fun_palm));
        PalmScanActivity scan = start(PalmScanActivity.class, click(palm, R.id.btn_palm_male));
        View root = palmFragment(scan).getView();
        PreviewView preview = root.findViewById(R.id.preview);
        // surfaceCreated is called by hand to start the preview, which is checked next.
        preview.surfaceCreated(preview.getHolder());
        assertTrue(preview.isPreviewing());
        // Four seconds of looper time take the countdown through capture; after that the container
        // must hold the scan fragment.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(palmFragment(scan) instanceof FragmentPalmScan);
        return scan;
    }

    /** The scan view moves on in 50 ms steps for about 12 s. */
    private static void finishScan() {
        // 260 steps of 50 ms give 13 s of simulated time.
        for (int i = 0; i < 260; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void cameraFunButtonOpensTheHubWhileSwitchIsOn() {
        // The property is set before the activity is built and cleared in finally, so later tests
        // never see it. The permissions are granted before the activity is created.
        System.setProperty("sw148", "true");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        try {
            CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
            View funButton = camera.findViewById(R.id.btn_camera_fun);
            assertEquals(View.VISIBLE, funButton.getVisibility());
            Intent hub = click(camera, R.id.btn_camera_fun);
            assertEquals(FunActivity.class.getName(), hub.getComponent().getClassName());
        } finally {
            System.clearProperty("sw148");
        }
    }

    @Test
    public void palmReadingGoesFromGenderPickToLineResult() {
        PalmScanActivity scan = captureMalePalm();
        finishScan();
        // The accept and reject buttons appear only once the scan has finished.
        View acceptReject = palmFragment(scan).getView().findViewById(R.id.layout_accept_reject);
        assertEquals(View.VISIBLE, acceptReject.getVisibility());

        PalmLineActivity lines = start(PalmLineActivity.class, click(scan, R.id.btn_accept));
        ViewGroup list = lines.findViewById(R.id.layout_palm_lines);
        // Four palm lines are listed. The first row is clicked and the intent it started builds
        // the result screen.
        assertEquals(4, list.getChildCount());
        list.getChildAt(0).performClick();
        PalmLineResultActivity result = start(PalmLineResultActivity.class,
                shadowOf(lines).getNextStartedActivity());

        Fragment fragment = result.getSupportFragmentManager().findFragmentById(R.id.palm_result_container);
        assertTrue(fragment instanceof FragmentPalmLineResult);
        assertTrue(fragment.getView() instanceof ImageView);
        // For the first line on the male path, the fragment gets the love_male asset through its
        // img_url argument.
        assertEquals("file:///android_asset/palm/love_male.png", fragment.getArguments().getString("img_url"));
    }

    @Test
    public void rejectEndsTheScan() {
        PalmScanActivity scan = captureMalePalm();
        finishScan();
        palmFragment(scan).getView().findViewById(R.id.btn_reject).performClick();
        // Reject finishes the scan activity instead of moving on.
        assertTrue(scan.isFinishing());
    }

    @Test
    public void scanWithoutSavedPictureReturnsToCapture() {
        PalmScanActivity scan = captureMalePalm();
        // The capture must have written a non-empty file. Deleting it before the scan ends must
        // send the flow back to the capture fragment.
        File picture = scan.getOutputFile();
        assertTrue(picture.length() > 0);
        picture.delete();
        finishScan();
        assertTrue(palmFragment(scan) instanceof FragmentPalmCapture);
    }

    @Test
    public void babyPredictOpensItsPage() {
        FunActivity hub = Robolectric.buildActivity(FunActivity.class).setup().get();
        BabyPredictActivity baby = start(BabyPredictActivity.class, click(hub, R.id.btn_fun_baby_predict));
        Intent web = click(baby, R.id.btn_baby_predict_start);
        BabyPredictWebActivity page = start(BabyPredictWebActivity.class, web);
        WebView webView = page.findViewById(R.id.web_view);
        // The url extra must be present, and it must be exactly what the WebView loaded.
        assertNotNull(web.getStringExtra("url"));
        assertEquals(web.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void unwritablePictureReturnsToCaptureAfterTheScan() {
        // A directory is created at the picture's path, so a picture file cannot be written there.
        // mkdirs returns true only if it created the directory. The flow must then fall back to
        // capture after the scan.
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "palm.jpg").mkdirs());
        PalmScanActivity scan = captureMalePalm();
        finishScan();
        assertTrue(palmFragment(scan) instanceof FragmentPalmCapture);
    }

    @Test
    public void palmCameraKeepsAPictureSizeItSupports() {
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        // getSupportedPictureSizes parses this key, so only these two sizes count as supported.
        // configureCamera must leave the picture size on one of them.
        parameters.set("picture-size-values", "1280x960,2592x1944");
        camera.setParameters(parameters);
        FragmentPalmCapture.configureCamera(0, camera);
        parameters = camera.getParameters();
        assertTrue(parameters.getSupportedPictureSizes().contains(parameters.getPictureSize()));
        camera.release();
    }

    @Test
    public void mirroredMaskKeepsItsMatrixOverAnotherLayout() {
        FunActivity hub = Robolectric.buildActivity(FunActivity.class).setup().get();
        PalmActivity palm = start(PalmActivity.class, click(hub, R.id.btn_fun_palm));
        PalmScanActivity scan = start(PalmScanActivity.class, click(palm, R.id.btn_palm_female));
        // Idling lets the mask lay out and receive its image matrix.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView mask = palmFragment(scan).getView().findViewById(R.id.iv_mask);
        float[] first = new float[9];
        mask.getImageMatrix().getValues(first);
        // A second layout with the same bounds must leave the matrix unchanged within 0.001.
        mask.layout(mask.getLeft(), mask.getTop(), mask.getRight(), mask.getBottom());
        float[] second = new float[9];
        mask.getImageMatrix().getValues(second);
        assertArrayEquals(first, second, 0.001f);
        // Mirrored, with the picture's centre on the view's centre.
        float[] centre = {mask.getDrawable().getIntrinsicWidth() / 2f, mask.getDrawable().getIntrinsicHeight() / 2f};
        mask.getImageMatrix().mapPoints(centre);
        // A negative x scale means a horizontal flip. Mapping the drawable's centre must land on
        // the view's centre within half a pixel.
        assertTrue(second[Matrix.MSCALE_X] < 0);
        assertArrayEquals(new float[] {mask.getWidth() / 2f, mask.getHeight() / 2f}, centre, 0.5f);
    }

    @Test
    public void mirroredMaskLaysOutBeforeItHasAPicture() {
        FunActivity hub = Robolectric.buildActivity(FunActivity.class).setup().get();
        // No drawable is ever set. Mirroring must still allow a normal layout to a 100-pixel
        // width.
        MirrorCenterCropImageView mask = new MirrorCenterCropImageView(hub);
        mask.setMirror(true);
        mask.layout(0, 0, 100, 100);
        assertEquals(100, mask.getWidth());
    }

    @Test
    public void scanStartedAgainGoesOnAfterAPause() {
        PalmScanActivity scan = captureMalePalm();
        finishScan();
        ScanView scanView = palmFragment(scan).getView().findViewById(R.id.view_scan);
        // A one-element array serves as a counter that the anonymous callback can change.
        final int[] finished = {0};
        scanView.setCallback(new ScanView.Callback() {
            @Override
            public void onScanFinish() {
                finished[0]++;
            }

            @Override
            public void onScanProgress(float percent) {
            }
        });
        // The scan is started again, run for 1 s, paused, resumed and then run to the end. It must
        // report finish exactly once.
        scanView.start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        scanView.pause();
        scanView.resume();
        finishScan();
        assertEquals(1, finished[0]);
    }

    @Test
    public void countdownStopsBeforeItStarts() {
        FunActivity hub = Robolectric.buildActivity(FunActivity.class).setup().get();
        CountDownNumView countDown = new CountDownNumView(hub);
        // pause and stop on a countdown that never started must leave it idle.
        countDown.pause();
        countDown.stop();
        assertFalse(countDown.isCountingDown());
    }

    @Test
    public void countdownStartedTwiceFinishesOnce() {
        FunActivity hub = Robolectric.buildActivity(FunActivity.class).setup().get();
        CountDownNumView countDown = new CountDownNumView(hub);
        final int[] finished = {0};
        countDown.setListener(new CountDownNumView.Listener() {
            @Override
            public void onFinish() {
                finished[0]++;
            }
        });
        // The second start comes 1 s into the first run. With 5 s of looper time in all, the
        // listener must fire exactly once.
        countDown.start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        countDown.start();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, finished[0]);
    }
}
