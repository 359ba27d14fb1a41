/*
 * Camera screen that keeps the display on, sets up the shared CameraController with the saved
 * facing direction, and shows the preview page as the root fragment. It receives the controller's
 * callbacks. An opened camera is handed to the current page, a camera switch hides and reloads
 * that page, and a saved picture opens a capture page through switchFragment. Back on the root
 * opens the main screen and finishes; back on any other page returns to the camera page. onReset
 * starts a gallery ad request and opens the gallery in the same call, and the ad shows once its
 * callback supplies a material and a positive position.
 */
package com.garreza.camera.activity;

import android.content.Context;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.WindowManager;

import com.garreza.camera.R;
import com.garreza.camera.listener.OnResetListener;
import com.garreza.camera.fragment.FragmentCamera;
import com.garreza.camera.fragment.FragmentCapture;
import com.garreza.camera.navigation.IntentLauncher;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.settings.AppSettings;
import com.daltedex.camera.popup.GalleryAdController;
import com.daltedex.camera.popup.PopupAdController;
import com.daltedex.business.bbase;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.evrelia.camera.CameraController;
import com.evrelia.camera.CaptureCallback;
import com.evrelia.camera.PreviewListener;
import com.evrelia.camera.ValueCallback;

import java.io.File;

public class CameraActivity extends BaseFragmentActivity implements OnResetListener, CaptureCallback, PreviewListener, ValueCallback<Uri> {

    /**
     * Kept so the anonymous popup callback can pass this activity as a Context.
     */
    private Context context = this;

    private IPopupMaterial popupMaterial = null;
    /**
     * Stays zero until the ad callback supplies a value; isPopupReady treats zero or a negative
     * value as not ready.
     */
    private int popupPosition = 0;

    private GalleryAdController popupManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_camera);

        // AppSettings chooses between the back and front camera, and this activity is passed three
        // times as the callback target.
        int cameraId = AppSettings.isCameraBackFacing() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        // setup runs before showCameraFragment sets currentFragment, so a callback arriving that
        // early finds it null and is dropped by the null checks below.
        CameraController.getInstance().setup(cameraId, this, this, this);

        // Registering the preview page as root lets onBackPressed tell whether a capture page is
        // on top.
        showCameraFragment();
        // Reaching the camera clears both the first-launch flag and the gesture-tip flag.
        if (AppSettings.isFirstLaunch()) {
            AppSettings.setFirstLaunch(false);
        }

        if (AppSettings.isTipsGestureHand()) {
            AppSettings.setTipsGestureHand(false);
        }

        bbase.upgrade().checkUpdate();

        UsageRecorder.recordUsage("/APP/CAMERA_LAUNCH_PV");
    }

    private void showCameraFragment() {
        FragmentCamera cameraFragment = FragmentCamera.newInstance(this);
        showFragment(R.id.content, cameraFragment, true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSwitchConfigUpdate() {
        super.onSwitchConfigUpdate();
        if (currentFragment != null) {
            currentFragment.onPageShown();
        }
    }

    @Override
    public void onBackPressed() {

        // Same root test as the parent uses, but here leaving the root opens the main screen; on
        // any other page the parent pops back toward the camera page.
        if (rootFragment == null || currentFragment == rootFragment) {
            IntentLauncher.startMainActivity(this, false);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Calls clearReferences on the shared controller, which received this activity in
        // onCreate.
        CameraController.getInstance().clearReferences();
        super.onDestroy();
    }

    @Override
    public void onCameraOpened(Camera camera, int displayOrientation, boolean isFacingFront, boolean flip) {
        if (currentFragment != null) {
            currentFragment.onSetUpCamera(camera, displayOrientation, isFacingFront, flip);
        }
    }

    @Override
    public void onCameraSwitching() {
        // The current page is told it is hidden while the camera switches, then reloads its
        // preview, which opens the other camera.
        if (currentFragment != null) {
            currentFragment.onPageHidden();
            currentFragment.onPreviewReload();
        }
    }

    @Override
    public void onPictureSaved(Camera camera, File file) {
        Bundle args = new Bundle();
        // The saved file's absolute path is the only argument the capture page receives.
        args.putString(FragmentCapture.KEY_IMAGE_PATH, file.getAbsolutePath());
        FragmentCapture captureFragment = FragmentCapture.newInstance(args, this);
        // switchFragment hides the camera page and adds the capture page with a back-stack entry,
        // which the parent's back handling later pops.
        switchFragment(R.id.content, captureFragment);
    }

    @Override
    public void onResult(Uri result) {
        // The capture page's back button: return to the camera.
        onBackPressed();
    }

    @Override
    public void onReset() {
        // The ad request starts before the gallery launch. If the popup is shown later, its
        // onShown opens the default gallery through startGalleryDefault.
        initPopup();
        IntentLauncher.startGalleryFrom(this, false, false, 7);
    }

    protected void initPopup() {
        popupManager = new GalleryAdController();
        popupManager.showGalleryAd(new PopupAdController.PopupShowListener() {
            @Override
            public void onPopupReady(IPopupMaterial material, int position) {
                popupMaterial = material;
                popupPosition = position;
                // Example: a non-null material with position 0 leaves the popup unshown; the same
                // material with position 2 shows it.
                if (isPopupReady()) {
                    showPopup();
                }
            }
        });
    }

    protected boolean isPopupReady() {
        return popupManager != null && popupMaterial != null && popupPosition > 0;
    }

    protected void showPopup() {
        popupManager.showPopup(popupMaterial, popupPosition, new PopupAdController.PopupCallback() {
            @Override
            public void onShown() {
                // Uses the stored context field because this, inside the anonymous callback,
                // refers to the callback.
                IntentLauncher.startGalleryDefault(context);
            }

            @Override
            public void onClicked() {

            }

            @Override
            public void onClosed() {

            }
        });
    }
}
