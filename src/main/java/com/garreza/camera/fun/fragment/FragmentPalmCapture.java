/*
 * Runs a countdown over a live back-camera preview, then takes one picture, rotates it for the
 * camera's orientation and writes it as a JPEG to a file the host activity supplies. The host must
 * implement OnPalmCaptureListener, or attaching throws. The camera is opened in onResume and
 * released in onPause or right after the shot. The capturing flag links the picture callback to
 * onResume: if a shot was started but not delivered before a pause, the countdown starts again.
 */
package com.garreza.camera.fun.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;

import com.garreza.camera.R;
import com.garreza.camera.fragment.BaseFragment;
import com.garreza.camera.widget.CountDownNumView;
import com.garreza.camera.widget.MirrorCenterCropImageView;
import com.garreza.camera.widget.PreviewView;
import com.evrelia.camera.util.BitmapLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍摄手掌照片
 */
public class FragmentPalmCapture extends BaseFragment {

    private CountDownNumView countDownView;
    /**
     * Shown mirrored when the "male" argument is false or missing, as set at the end of initData.
     */
    private MirrorCenterCropImageView maskView;
    private PreviewView previewView;

    /**
     * Null whenever no camera is open. openCamera sets it, and releaseCamera clears it.
     */
    private Camera camera;
    /**
     * Id of the opened back camera. It is reused to correct the orientation of the captured
     * bitmap.
     */
    private int cameraId;
    private boolean male;
    /**
     * True from takePicture until onPictureTaken runs. If it is still true on resume, the shot was
     * interrupted.
     */
    private boolean capturing;
    private OnPalmCaptureListener listener;

    public static FragmentPalmCapture newInstance(Bundle args) {
        FragmentPalmCapture fragment = new FragmentPalmCapture();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_palm_capture;
    }

    @Override
    protected void initViews() {
        previewView = rootView.findViewById(R.id.preview);
        countDownView = rootView.findViewById(R.id.view_countdown);
        maskView = rootView.findViewById(R.id.iv_mask);
    }

    @Override
    protected void initData() {
        // A missing Bundle or key leaves male false.
        if (getArguments() != null) {
            male = getArguments().getBoolean("male");
        }
        countDownView.setListener(new CountDownNumView.Listener() {
            @Override
            public void onFinish() {
                // If no camera was opened or the preview is not running, the countdown just ends
                // with no shot.
                if (camera != null && previewView != null && previewView.isPreviewing()) {
                    capturing = true;
                    camera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] picture, Camera camera) {
                            // Releasing here makes the later release in onPause do nothing, and
                            // the preview is not restarted after the shot.
                            releaseCamera();
                            capturing = false;
                            // With no attached host, for example after onDetach, the picture is
                            // dropped.
                            if (listener != null) {
                                File saveFile = listener.getOutputFile();

                                Bitmap origin = BitmapFactory.decodeByteArray(picture, 0, picture.length);
                                if (origin != null) {
                                    // If the corrected bitmap is a new object, the decoded one is
                                    // recycled to free its memory. Otherwise it is kept, because
                                    // it is the output.
                                    Bitmap output = BitmapLoader.correctOrientation(cameraId, origin);
                                    if (output != origin) {
                                        origin.recycle();
                                    }
                                    FileOutputStream fos = null;
                                    boolean saved = false;
                                    try {
                                        fos = new FileOutputStream(saveFile);
                                        // Quality 100 keeps full JPEG quality. saved reports
                                        // whether compress succeeded.
                                        saved = output.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                        fos.close();
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        saved = false;
                                        e.printStackTrace();
                                    }

                                    // Reached even when opening or writing the file threw, because
                                    // those exceptions are caught above; the host then gets no file.
                                    if (output != null) {
                                        listener.onPictureSaved(output, saved ? saveFile : null);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
        // The countdown starts as soon as the views are set up. The camera opens separately in
        // onResume.
        countDownView.start();
        // Mirroring the mask when the user is not male shows the outline for the other hand.
        maskView.setMirror(!male);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnPalmCaptureListener) {
            listener = (OnPalmCaptureListener) context;
        } else {
            throw new RuntimeException("attach activity need to implement FragmentPalmCapture.OnPalmCaptureListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
        // 继续计时
        if (countDownView.hasRestore()) {
            countDownView.resume();
        }
        // 计时器完成后, 重新开始计时
        if (capturing) {
            countDownView.restart();
            capturing = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCamera();
        // A finished countdown is left alone, so a pause during capture does not touch it.
        if (!countDownView.isFinish()) {
            countDownView.pause();
        }
    }

    /**
     * Picks the first camera, in id order, that faces back. If there is none, camera stays null
     * and no preview is attached. Any exception from opening or configuring is printed and
     * swallowed.
     */
    private void openCamera() {
        try {
            int numberOfCameras = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int id = 0; id < numberOfCameras; id++) {
                Camera.getCameraInfo(id, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    camera = Camera.open(id);
                    cameraId = id;
                    break;
                }
            }
            if (camera != null) {
                configureCamera(cameraId, camera);
                previewView.attachCamera(camera);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview view is detached before the camera is stopped and released. Setting
            // camera to null makes repeated calls no-ops.
            previewView.detachCamera();
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * The picture size is set equal to the current preview size when the camera supports it, so the
     * saved image matches what the preview showed; auto focus is set when the camera has it.
     * Display orientation is taken from the sensor orientation alone.
     */
    public static void configureCamera(int id, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        camera.setDisplayOrientation(info.orientation);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size previewSize = parameters.getPreviewSize();
        if (parameters.getSupportedPictureSizes().contains(previewSize)) {
            parameters.setPictureSize(previewSize.width, previewSize.height);
        }
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
    }

    /**
     * Host contract. getOutputFile is asked for once per shot. onPictureSaved gets the
     * orientation-corrected bitmap, and the output file or null when it could not be written.
     */
    public interface OnPalmCaptureListener {
        File getOutputFile();

        void onPictureSaved(Bitmap bitmap, File outputFile);
    }
}
