/*
 * Shows the live camera preview on a GL surface. init wires the shared CameraController, a
 * CameraRender built around a filter group, and a GPUImage that drives this surface; it must run
 * before any other method. The group holds the current lookup filter and sticker blend filter, and
 * setFilter, setSticker and resetEffect swap entries in it before passing it back to GPUImage.
 * Chosen paths, beauty levels and the capture request live in static Util fields, not on the view.
 * onResumed opens the camera, reapplies scene and flash, and rebuilds effects half a second later;
 * onPaused closes the camera and drops to a plain filter.
 */
package vip.frendy.camerame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.evrelia.camera.CameraController;
import com.evrelia.camera.CameraControl;
import com.evrelia.camera.CameraViewListener;
import com.evrelia.camera.ValueCallback;
import com.evrelia.camera.extension.BitmapSaver;
import com.evrelia.camera.params.FlashModeSetter;
import com.evrelia.camera.params.IsoSetter;
import com.evrelia.camera.params.SceneModeSetter;
import com.evrelia.camera.util.BitmapLoader;

import vip.frendy.camerame.camera.CameraRender;
import vip.frendy.camerame.util.Util;
import vip.frendy.fliter.base.GPUImageFilter;
import vip.frendy.fliter.base.GPUImageFilterGroup;
import vip.frendy.fliter.gpufilters.GPUImageLookupFilter;
import vip.frendy.fliter.gpufilters.GPUImageNormalBlendFilter;
import vip.frendy.fliter.widget.GPUImage;

public class MeSurfaceView extends GLSurfaceView implements CameraViewListener,
                                                                CameraControl<String, String> {

    private CameraRender mRender;
    private GPUImage mGPUImage;
    private GPUImageFilterGroup mGroupFilter;
    private GPUImageFilter mFilter, mSticker;

    private CameraController mCameraManager;

    /**
     * Holds only the last setBeautyLevel value. setSmoothLevel writes the same Util field without
     * touching this one, so the two can differ.
     */
    private int mBeautyLevel = 3;
    /**
     * Scene and flash are remembered here so resetCameraMode can reapply them after the camera
     * reopens.
     */
    private int mSceneMode = SceneModeSetter.SCENE_AUTO;
    private int mFlashMode = FlashModeSetter.FLASH_OFF;

    private Activity mActivity;

    private CameraRender.IOnDrawListener mOnDrawListener = new CameraRender.IOnDrawListener() {
        @Override
        public void onFinishDrawFrame() {
            // When a sticker was flagged, the flag is cleared on the GL thread through queueEvent,
            // after the frame has finished. The check inside is repeated because the flag may
            // change between queuing the task and running it.
            if (Util.isStickered) {
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (Util.isStickered) {
                            Util.isStickered = false;
                        }
                    }
                });
            }
        }

        @Override
        public void onCapturePicture(final Bitmap bitmap) {
            if (mCameraManager != null) {
                // A horizontal mirror followed by a 180 degree turn is a vertical flip: point (x,
                // y) goes to (-x, y) and then to (x, -y).
                Matrix matrix = new Matrix();
                matrix.postScale(-1, 1);
                matrix.postRotate(180);
                Bitmap output = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                // Without a controller the captured frame is dropped.
                mCameraManager.saveBitmap(output);
            }
        }
    };

    public MeSurfaceView(Context context) {
        super(context);
    }

    public MeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Frees the renderer's image when the view leaves the window. This is skipped if init
        // never ran.
        if (mRender != null) mRender.deleteImage();
    }

    @Override
    public void init(Object... args) {
        // args[0] must be the hosting Activity; it is used later to load sticker bitmaps and to
        // save pictures.
        mActivity = (Activity) args[0];

        mCameraManager = CameraController.getInstance();
        mCameraManager.setViewChangeListener(this);

        // These GL settings must come before setRenderer, which GLSurfaceView accepts only once.
        // Keeping the EGL context across a pause means GL resources do not have to be rebuilt on
        // resume.
        setPreserveEGLContextOnPause(true);
        setEGLContextClientVersion(2);
        // Eight bits for each RGBA channel, a 16-bit depth buffer and no stencil, matching the
        // RGBA_8888 surface format set next.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.RGBA_8888);

        mGroupFilter = new GPUImageFilterGroup();
        mRender = new CameraRender(mGroupFilter, mCameraManager);
        mRender.setOnDrawListener(mOnDrawListener);
        setRenderer(mRender);
        // Frames are drawn only on request, not continuously.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // GPUImage shares the renderer and the group, so filters set through it change what this
        // surface draws.
        mGPUImage = new GPUImage(getContext(), false);
        mGPUImage.setRender(mRender, mGroupFilter);
        mGPUImage.attachGLSurfaceView(this);
    }

    @Override
    public void onResumed() {
        // The camera must be open before resetCameraMode can set parameters; onResume then
        // restarts the GL thread.
        mCameraManager.openCamera();
        resetCameraMode();
        onResume();

        // Effects are rebuilt 500 ms later. The runnable is never removed, so a pause inside that
        // window still runs the rebuild.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                resetEffect();
            }
        }, 500);
    }

    private void resetEffect() {
        // Clearing in place keeps the same group object shared with the renderer and GPUImage; a
        // new group is created only when none exists or it has no filter list.
        if (mGroupFilter != null && mGroupFilter.getFilters() != null) {
            mGroupFilter.getFilters().clear();
        } else {
            mGroupFilter = new GPUImageFilterGroup();
        }

        // Rebuilds from the paths in Util, which MeManager may have set to the defaults. The
        // filter is added before the sticker, so the group applies the lookup first and the blend
        // after it.
        if (Util.filterPath != null && !Util.filterPath.equals("")) {
            Util.isFiltered = true;
            mFilter = new GPUImageLookupFilter(Util.filterPath);
            mGroupFilter.addFilter(mFilter);
        }

        if (Util.stickerPath != null && !Util.stickerPath.equals("")) {
            Util.isStickered = true;

            mSticker = new GPUImageNormalBlendFilter();

            ((GPUImageNormalBlendFilter) mSticker).setBitmap(BitmapLoader.loadBitmap(mActivity, Util.stickerPath));
            mGroupFilter.addFilter(mSticker);
        }

        // The group is never left empty: with no filter path and no sticker path, a pass-through
        // filter is added.
        if (mGroupFilter.getFilters().size() <= 0) {
            mGroupFilter.addFilter(new GPUImageFilter());
        }

        if (mGPUImage != null) {
            mGPUImage.setFilter(mGroupFilter);
        }
    }

    private void resetCameraMode() {
        // Any exception from reading or setting parameters, such as a rejected mode, is logged and
        // ignored, so resuming continues.
        if (mCameraManager != null && mCameraManager.camera != null) {
            try {
                Camera.Parameters parameters = mCameraManager.camera.getParameters();
                SceneModeSetter.setSceneMode(parameters, mSceneMode);
                FlashModeSetter.setFlashMode(parameters, mFlashMode);
                mCameraManager.camera.setParameters(parameters);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onPaused() {
        mCameraManager.closeCamera();

        if (mGPUImage != null) {
            // Swaps in a pass-through filter while paused; onResumed rebuilds the real group
            // through resetEffect.
            mGPUImage.setFilter(new GPUImageFilter());
        }
        onPause();
    }

    public GLSurfaceView getGLSurfaceView() {
        return this;
    }

    @Override
    public void setSticker(String stickerName) {

        // Each call removes the previous sticker entry and then appends the new one, so the group
        // keeps a single sticker slot.
        if (stickerName != null && !stickerName.equals("")) {

            // The name is appended to the download path with no separator.
            Util.stickerPath = MeManager.getInstance().getStickerDownloadPath() + stickerName;

            if (mGroupFilter.getFilters().contains(mSticker)) {
                mGroupFilter.getFilters().remove(mSticker);
            }

            mSticker = new GPUImageNormalBlendFilter();
            ((GPUImageNormalBlendFilter) mSticker).setBitmap(BitmapLoader.loadBitmap(mActivity, Util.stickerPath));
            mGroupFilter.addFilter(mSticker);

        } else {

            // An empty path makes the next resetEffect add no sticker, and a pass-through entry
            // takes the slot meanwhile.
            Util.stickerPath = "";

            if (mGroupFilter.getFilters().contains(mSticker)) {
                mGroupFilter.getFilters().remove(mSticker);
            }

            mSticker = new GPUImageFilter();
            mGroupFilter.addFilter(mSticker);
        }

        if (mGPUImage != null) {
            mGPUImage.setFilter(mGroupFilter);
        }
    }

    @Override
    public void setFilter(String filterName) {

        // This is the same slot swap as setSticker. Because both append at the end, the order
        // follows the latest call: [filter, sticker] becomes [sticker, newFilter].
        if (filterName != null && !filterName.equals("")) {

            Util.isFiltered = true;
            Util.filterPath = MeManager.getInstance().getFilterDownloadPath() + filterName;

            if (mGroupFilter.getFilters().contains(mFilter)) {
                mGroupFilter.getFilters().remove(mFilter);
            }

            mFilter = new GPUImageLookupFilter(Util.filterPath);
            mGroupFilter.addFilter(mFilter);

        } else {

            Util.isFiltered = true;

            // An empty path makes the next resetEffect skip the lookup filter.
            Util.filterPath = "";

            if (mGroupFilter.getFilters().contains(mFilter)) {
                mGroupFilter.getFilters().remove(mFilter);
            }

            mFilter = new GPUImageFilter();
            mGroupFilter.addFilter(mFilter);
        }

        if (mGPUImage != null) {
            mGPUImage.setFilter(mGroupFilter);
        }
    }

    public void setBeautyLevel(int level) {
        this.mBeautyLevel = level;
        Util.CURRENT_MG_BEAUTIFY_DENOISE = mBeautyLevel;
    }

    public int getBeautyLevel() {
        return mBeautyLevel;
    }

    @Override
    public void setSmoothLevel(int level) {
        // These preview setters write the CURRENT_MG_ fields, separate from the editor's
        // CURRENT_EDIT_ fields, and request no render.
        Util.CURRENT_MG_BEAUTIFY_DENOISE = level;
    }

    @Override
    public void setEnlargeLevel(int level) {
        Util.CURRENT_MG_BEAUTIFY_ENLARGE_EYE = level;
    }

    @Override
    public void setShapeLevel(int level) {
        Util.CURRENT_MG_BEAUTIFY_SHRINK_FACE = level;
    }

    @Override
    public void setWhitenLevel(int level) {
        Util.CURRENT_MG_BEAUTIFY_BRIGHTNESS = level;
    }

    @Override
    public int getWhitenLevel() {
        return Util.CURRENT_MG_BEAUTIFY_BRIGHTNESS;
    }

    @Override
    public void setRuddyLevel(int level) {
        Util.CURRENT_MG_BEAUTIFY_ADD_PINK = level;
    }

    @Override
    public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {

        boolean isFrontFacing = false;
        // Without a controller the camera is treated as rear-facing.
        if (mCameraManager != null) isFrontFacing = mCameraManager.isFrontCamera();

        // the front camera inverts both flips
        if (isFrontFacing) {
            // For example, (true, false) from the caller becomes (false, true) for the front
            // camera.
            flipHorizontal = flipHorizontal ? false : true;
            flipVertical = flipVertical ? false : true;
        }

        if (mGPUImage != null) {
            mGPUImage.setUpCamera(camera, degrees, flipHorizontal, flipVertical);
        }
    }

    @Override
    public void switchCamera() {

        mCameraManager.switchCamera(this);
    }

    @Override
    public boolean isCameraFacingFront() {
        return mCameraManager.isFrontCamera();
    }

    @Override
    public void setSceneMode(int sceneMode) {
        // The mode is stored even with no camera open, and resetCameraMode applies it on the next
        // resume.
        mSceneMode = sceneMode;
        applySceneMode(mSceneMode);
    }

    private void applySceneMode(int sceneMode) {
        if (mCameraManager != null && mCameraManager.camera != null) {
            // There is no try/catch here, unlike resetCameraMode, so an exception from
            // setParameters reaches the caller.
            Camera.Parameters parameters = mCameraManager.camera.getParameters();
            SceneModeSetter.setSceneMode(parameters, sceneMode);
            mCameraManager.camera.setParameters(parameters);
        }
    }

    @Override
    public int getSceneMode() {
        return mSceneMode;
    }

    @Override
    public void setFlashMode(int flashMode) {
        mFlashMode = flashMode;
        applyFlashMode(flashMode);
    }

    private void applyFlashMode(int flashMode) {
        if (mCameraManager != null && mCameraManager.camera != null) {
            // Flash changes only on cameras that report flash support. resetCameraMode later sets
            // the stored mode without this check.
            if (FlashModeSetter.isFlashSupported(mCameraManager.camera)) {
                Camera.Parameters parameters = mCameraManager.camera.getParameters();
                FlashModeSetter.setFlashMode(parameters, flashMode);
                mCameraManager.camera.setParameters(parameters);
            }
        }
    }

    public int getFlashMode() {
        return mFlashMode;
    }

    @Override
    public void setISO(int sensitivity) {
        if (mCameraManager != null && mCameraManager.camera != null) {
            try {
                Camera.Parameters parameters = mCameraManager.camera.getParameters();
                IsoSetter.setIso(parameters, sensitivity);
                mCameraManager.camera.setParameters(parameters);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void setZoom(int zoom) {
        if (mCameraManager != null && mCameraManager.camera != null) {
            Camera.Parameters parameters = mCameraManager.camera.getParameters();
            if (parameters.isZoomSupported()) {
                // The value is passed as given, without clamping to the 40 cap that getMaxZoom
                // reports.
                parameters.setZoom(zoom);
                mCameraManager.camera.setParameters(parameters);
            }
        }
    }

    @Override
    public int getZoom() {
        if (mCameraManager != null && mCameraManager.camera != null) {
            Camera.Parameters parameters = mCameraManager.camera.getParameters();
            if (parameters.isZoomSupported()) return parameters.getZoom();
        }
        // Returns 0 both when no camera is open and when zoom is unsupported.
        return 0;
    }

    @Override
    public int getMaxZoom() {
        if (mCameraManager != null && mCameraManager.camera != null) {
            Camera.Parameters parameters = mCameraManager.camera.getParameters();

            if (!parameters.isZoomSupported()) {
                // -1 means zoom is unsupported or no camera is open.
                return -1;
            } else {
                int maxZoom = parameters.getMaxZoom();
                // Caps the reported range, so a device reporting 99 returns 40.
                if (maxZoom > 40) maxZoom = 40;
                return maxZoom;
            }
        }
        return -1;
    }

    @Override
    public void setFocus(Point point, Camera.AutoFocusCallback callback) {
        if (mCameraManager != null && mCameraManager.camera != null) {
            // The tap is in view pixels; the camera takes areas in -1000..1000 units of its own
            // unrotated, unmirrored frame, so the view-to-area transform is inverted.
            Matrix matrix = new Matrix();
            matrix.setScale(mCameraManager.isFrontCamera() ? -1 : 1, 1);
            matrix.postRotate(mCameraManager.displayOrientation);
            matrix.postScale(getWidth() / 2000f, getHeight() / 2000f);
            matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
            // Forward mapping on a 1000x2000 view with the rear camera at rotation 0: area (0,0)
            // lands at the centre (500,1000) and (1000,1000) at the corner (1000,2000). Inverting
            // sends a tap at (500,1000) back to (0,0).
            matrix.invert(matrix);
            float[] area = {point.x, point.y};
            matrix.mapPoints(area);
            // Area coordinates are truncated to int before focusing.
            mCameraManager.focusOnPoint(new Point((int) area[0], (int) area[1]), callback);
        }
    }

    @Override
    public void takePicture() {
        // Only sets the shared Util.isCapture flag; nothing is captured here and no result is
        // returned.
        Util.isCapture = true;
    }

    public void saveToPictures(Bitmap bitmap, String displayName, final ValueCallback listener) {
        // The listener is optional and, when given, receives the Uri that BitmapSaver reports.
        BitmapSaver.instance.saveBitmap(mActivity, displayName, bitmap, new BitmapSaver.SaveCallback<Uri>() {
            @Override
            public void onBitmapSaved(Uri uri) {
                if (listener != null) listener.onResult(uri);
            }
        });
    }

    public void forceToRefresh() {
    }

    public void resetPreview() {
        try {
            // Failures while updating the preview size are logged and swallowed.
            if (mCameraManager != null) mCameraManager.updatePreviewSize();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCameraViewChanged(int w, int h) {
        // Resizes to the size the controller reports, pinned to the top. The LinearLayout params
        // assume the parent is a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        params.gravity = Gravity.TOP;
        setLayoutParams(params);
    }
}
