/*
 * Drives an android.hardware.Camera. setup stores the activity, the listeners and the camera id,
 * and reads the screen size. openCamera then opens the camera under a lock, picks and applies a
 * preview size, and hands the camera and its display angle to the PreviewListener; the chosen size
 * also goes to a CameraViewListener, shaped by the shared landscapeMode flag. takePicture writes
 * the camera's JPEG bytes to a new image file and saveBitmap saves a Bitmap, and both report the
 * file through CaptureCallback. focusOnPoint and resetFocusMode act on the open camera, while
 * closeCamera and switchCamera release it.
 */
package com.evrelia.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.evrelia.camera.extension.BitmapSaver;
import com.evrelia.camera.media.MediaFiles;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraController {
    private static CameraController sInstance;
    public Camera camera;
    public int displayOrientation;
    /**
     * Shared by all instances: 0 selects the portrait path, with the largest 4:3 preview and a
     * view height derived from the screen width; any other value selects the landscape path, with
     * the size nearest the target area and a view size reported as -1, -1.
     */
    public static volatile int landscapeMode = 0;

    private String tag = CameraController.class.getSimpleName();
    private final Object lock = new Object();

    /**
     * Passed to Camera.open as the id and also compared with the front-facing constant in
     * isFrontCamera; switchCamera moves it between 0 and 1.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Held weakly so the controller, which may live as a singleton, does not keep the activity
     * alive; computeDisplayOrientation falls back to 90 degrees when the referenced activity is
     * gone.
     */
    private WeakReference<Activity> activityRef;
    private PreviewListener previewListener;
    private CaptureCallback captureCallback;

    /**
     * Defaults until updatePreviewSize replaces them with the chosen supported size; screenWidth
     * and screenHeight stay 0 until setup runs.
     */
    public int previewWidth = 1280;
    public int previewHeight = 720;
    public int screenWidth = 0, screenHeight = 0;
    private CameraViewListener viewChangeListener;

    public CameraController() {
    }

    public static CameraController getInstance() {
        if (sInstance == null) {
            sInstance = new CameraController();
        }
        return sInstance;
    }

    /**
     * Must run before openCamera: it sets the id to open, the listeners that openCamera and the
     * capture paths notify, and the screen size that updatePreviewSize aims for. The activity must
     * be non-null here because its display metrics are read at once.
     */
    public void setup(int id, Activity activity, PreviewListener previewListener,
        CaptureCallback captureCallback) {
        this.activityRef = new WeakReference<>(activity);
        this.previewListener = previewListener;
        this.captureCallback = captureCallback;
        this.cameraId = id;

        DisplayMetrics dm = activityRef.get().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public void setViewChangeListener(CameraViewListener l) {
        viewChangeListener = l;
    }

    /**
     * After this, openCamera, takePicture and saveBitmap skip their notifications, since each
     * checks its listener for null.
     */
    public void clearReferences() {
        this.activityRef = null;
        this.previewListener = null;
        this.captureCallback = null;
        this.viewChangeListener = null;
    }

    /**
     * Any exception, from Camera.open or from updatePreviewSize, is printed and swallowed, so
     * callers learn of success only through onCameraOpened.
     */
    public void openCamera() {
        synchronized (lock) {
            try {
                // An open camera is released before reopening because Camera.open can fail while
                // the camera is still held; the preview callback is cleared first so no frame is
                // delivered during release.
                if (camera != null) {
                    camera.setPreviewCallback(null);
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }

                camera = Camera.open(cameraId);
                updatePreviewSize();

                if (previewListener != null) {
                    // The angle is computed only when a listener will receive it; the flip
                    // argument passed on is always false here.
                    displayOrientation = computeDisplayOrientation();
                    previewListener.onCameraOpened(camera, displayOrientation,
                        isFrontCamera(), false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the parameters for editing and lets chooseSize pick a supported size, aiming at
     * 960x540 when setup has not filled in the screen size. In portrait mode the preview's long
     * side maps onto the view's height: for a 1080-wide screen and a 1280x960 size, the view is
     * 1080 by 1080*1280/960 = 1440.
     */
    public void updatePreviewSize() throws Exception {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();

            int targetWidth = screenWidth == 0 ? 960 : screenWidth;
            int targetHeight = screenHeight == 0 ? 540 : screenHeight;
            Camera.Size size = chooseSize(camera.getParameters(), targetWidth, targetHeight);
            previewWidth = size.width;
            previewHeight = size.height;

            params.setPreviewSize(previewWidth, previewHeight);
            camera.setParameters(params);

            if (viewChangeListener != null) {
                if(landscapeMode == 0) {
                    int viewWidth = screenWidth;
                    int viewHeight = screenWidth * size.width / size.height;
                    viewChangeListener.onCameraViewChanged(viewWidth, viewHeight);
                } else {
                    viewChangeListener.onCameraViewChanged(-1, -1);
                }
            }
        }
    }

    /**
     * Can be called with no camera open; camera ends null either way, and the shared lock keeps it
     * from interleaving with openCamera.
     */
    public void closeCamera() {
        synchronized (lock) {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
            }
            camera = null;
        }
    }

    public void switchCamera(GLSurfaceView glSurfaceView) {
        // Closing comes first so the old camera is released before onCameraSwitching runs and
        // before the id changes.
        closeCamera();
        if (captureCallback != null) {
            captureCallback.onCameraSwitching();
        }

        // Only ids 0 and 1 are reachable: 0 becomes 1 and 1 becomes 0. The camera is reopened by
        // the page that onCameraSwitching reloads.
        cameraId = (cameraId + 1) % 2;
        glSurfaceView.setVisibility(View.GONE);
        glSurfaceView.setVisibility(View.VISIBLE);

        if (!isFrontCamera()) {
            resetFocusMode();
        }
    }

    /**
     * Does nothing while no camera is open. The third argument of Camera.takePicture is the JPEG
     * callback, so the bytes written are compressed JPEG data; no shutter or raw callback is
     * requested.
     */
    public void takePicture() {
        if (camera != null) {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] bytes, Camera camera) {
                    // media type 1: image
                    File pictureFile = MediaFiles.createMediaFile(1, true);
                    // createMediaFile names the file by the current second under savePath and
                    // returns null when the folder cannot be made.
                    if (pictureFile == null) {
                        Log.d(tag, "Error creating media file, check storage permissions");
                        return;
                    }

                    // The stream creates or overwrites the file and is closed on every exit from
                    // the try; a failed write logs and returns without notifying.
                    try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                        fos.write(bytes);
                    } catch (FileNotFoundException e) {
                        Log.d(tag, "File not found: " + e.getMessage());
                        return;
                    } catch (IOException e) {
                        Log.d(tag, "Error accessing file: " + e.getMessage());
                        return;
                    }

                    // Reached only after the whole picture is written.
                    if (captureCallback != null) {
                        // Passes the callback's own camera argument, which shadows the field.
                        captureCallback.onPictureSaved(camera, pictureFile);
                    }
                }
            });
        }
    }

    /**
     * The callback reports the File created here, not the path that BitmapSaver passes back; a
     * failed save (a null path) is not reported.
     */
    public void saveBitmap(Bitmap bitmap) {
        // media type 1: image
        final File pictureFile = MediaFiles.createMediaFile(1, true);
        if (pictureFile == null) {
            Log.d(tag, "Error creating media file, check storage permissions");
            return;
        }

        // The saver gets the absolute path; the Object it hands back is cast to String and read as
        // the saved path, with null meaning the save failed.
        BitmapSaver.instance.save(pictureFile.getAbsolutePath(), bitmap, new BitmapSaver.SaveCallback() {
            @Override
            public void onBitmapSaved(Object data) {
                notifyListener((String) data);
            }

            public void notifyListener(String path) {
                if (captureCallback != null && path != null) {
                    // Reports the controller's camera field as it is when the save completes,
                    // which is null if the camera has been closed by then.
                    captureCallback.onPictureSaved(camera, pictureFile);
                }
            }
        });
    }

    public boolean isFrontCamera() {
        return cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Orders sizes by ascending height; equal heights compare as 0, and because Collections.sort
     * is stable they keep the order the camera listed them in.
     */
    public class HeightComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByHeight((Camera.Size) lhs, (Camera.Size) rhs);
        }

        public int compareByHeight(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.height == rhs.height) {
                return 0;
            } else {
                return lhs.height > rhs.height ? 1 : -1;
            }
        }
    }

    /**
     * The height sort comes first and decides fallbacks and ties below. In landscape mode only
     * sizes wider than tall are kept and the one whose pixel count is nearest the target wins: for
     * a 1080x1920 target (2,073,600 pixels), 1920x1080 has distance 0 and beats 1280x720 at
     * 1,152,000. If no size is wider than tall, get(0) throws and the exception reaches the catch
     * in openCamera.
     */
    private Camera.Size chooseSize(Camera.Parameters parameters,
                                   final int targetWidth, final int targetHeight) {
        List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
        Collections.sort(sizeList, new HeightComparator());

        Camera.Size bestSize = null;
        if (landscapeMode == 0) {
            bestSize = pickLargestSize(sizeList);
        } else {
            List<Camera.Size> sizeListNew = new ArrayList<>();
            for (Camera.Size size : sizeList) {
                if (size.width > size.height) {
                    sizeListNew.add(size);
                }
            }

            Collections.sort(sizeListNew, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByArea((Camera.Size) lhs, (Camera.Size) rhs);
                }

                public int compareByArea(Camera.Size lhs, Camera.Size rhs) {
                    int lhsDistance = Math.abs(lhs.width * lhs.height - targetWidth * targetHeight);
                    int rhsDistance = Math.abs(rhs.width * rhs.height - targetWidth * targetHeight);
                    return lhsDistance - rhsDistance;
                }
            });
            bestSize = sizeListNew.get(0);
        }

        return bestSize;
    }

    /**
     * Picks the largest 4:3 size; if there is none, the first size of the list is returned.
     */
    private Camera.Size pickLargestSize(List<Camera.Size> sizeList) {
        // Starts from the lowest size; a 4:3 size replaces the best only when its area is strictly
        // larger, so of two equal areas the earlier stays. The list must not be empty.
        Camera.Size bestSize = sizeList.get(0);

        for (Camera.Size size : sizeList) {
            if (isFourByThreeRatio(size.width, size.height)) {
                if (size.width * size.height > bestSize.width * bestSize.height) {
                    bestSize = size;
                }
            }
        }

        return bestSize;
    }

    /**
     * Orientation does not matter: after the swap the ratio is long side over short, and anything
     * within 0.02 of 4/3 passes, so 1280x960 (1.333) and 960x1280 pass while 1280x720 (1.778)
     * fails.
     */
    private boolean isFourByThreeRatio(int width, int height) {
        if (width < height) { // if width < height, change the position of width and height.
            int temp = width;
            width = height;
            height = temp;
        }

        return Math.abs((double) width / height - 1.3333333333333333) < 0.02;
    }

    /**
     * Computes the orientation of the camera image for the current camera and
     * screen rotation.
     *
     * @return The orientation of the camera image in degrees.
     */
    private int computeDisplayOrientation() {
        Camera.CameraInfo info =  new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        // Angle returned when the activity is no longer available.
        int currAngle = 90;
        if (activityRef.get() != null) {
            int rotation = activityRef.get().getWindowManager().getDefaultDisplay().getRotation();

            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0: degrees = 0; break;
                case Surface.ROTATION_90: degrees = 90; break;
                case Surface.ROTATION_180: degrees = 180; break;
                case Surface.ROTATION_270: degrees = 270; break;
                default: degrees = 0; break;
            }

            // The front camera's angle is mirrored: sensor orientation 270 with no rotation gives
            // (270+0)%360 = 270, then (360-270)%360 = 90. A back camera at 90 on a screen rotated
            // 90 gives (90-90+360)%360 = 0.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                currAngle = (info.orientation + degrees) % 360;
                currAngle = (360 - currAngle) % 360;
            } else {
                currAngle = (info.orientation - degrees + 360) % 360;
            }
        }

        return currAngle; // the orientation of the camera image.
    }


    /**
     * Returns false when no camera is open or reading or writing the parameters throws, otherwise
     * whether autoFocus was started. point is used directly as a Camera.Area coordinate, where
     * -1000..1000 spans the preview.
     */
    public boolean focusOnPoint(Point point, Camera.AutoFocusCallback callback) {
        if (camera == null) {
            return false;
        }

        Camera.Parameters params = null;
        try {
            params = camera.getParameters();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        int viewSize = 600;
        final int halfViewSize = viewSize / 2;
        boolean result;

        // Check if camera supports focus areas.
        if (params.getMaxNumFocusAreas() <= 0) {
            // Without focus-area support a plain autofocus still runs and the point is ignored.
            result = startAutoFocus(callback);
        } else {
            Log.i(tag, "onCameraFocus:" + point.x + "," + point.y);

            List<Camera.Area> areas = new ArrayList<>();
            int left = point.x - halfViewSize;
            int top = point.y - halfViewSize;
            int right = point.x + halfViewSize;
            int bottom = point.y + halfViewSize;
            int maxValue = 1000;
            int minValue = -1000;

            // Each edge is clamped only toward the bound on its own side: for point (900, -800)
            // the 600-unit box becomes left 600, top -1000, right 1000, bottom -500.
            left = left < minValue ? minValue : left;
            top = top < minValue ? minValue : top;
            right = right > maxValue ? maxValue : right;
            bottom = bottom > maxValue ? maxValue : bottom;

            // Weight 100 lies in Camera.Area's 1..1000 range; with a single area the weight has
            // nothing to compete with.
            areas.add(new Camera.Area(new Rect(left, top, right, bottom), 100));
            params.setFocusAreas(areas);

            try {
                camera.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            result = startAutoFocus(callback);
        }

        return result;
    }

    /**
     * true only means autoFocus was started without an exception; whether focus succeeded arrives
     * later through callback.
     */
    private boolean startAutoFocus(Camera.AutoFocusCallback callback) {
        boolean result;
        try {
            camera.autoFocus(callback);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Cancels any running focus, sets the focus mode back to auto, then starts one autofocus pass
     * with no callback; any failure is printed and ignored.
     */
    public void resetFocusMode() {
        if (camera != null) {
            try {
                camera.cancelAutoFocus();
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(parameters);
                camera.autoFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
