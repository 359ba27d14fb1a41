/*
 * Shows a camera preview on a SurfaceView. The preview starts once the surface exists and a camera
 * is attached, triggered by whichever happens second. It stops when the surface is destroyed or
 * the camera is detached.
 */
package com.garreza.camera.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;


import java.io.IOException;

public class PreviewView extends SurfaceView implements SurfaceHolder.Callback {

    private Camera mCamera;

    private boolean mIsPreviewing;
    private boolean mSurfaceCreated;

    public PreviewView(Context context) {
        super(context);
        init();
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceCreated = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        //no-op
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaching here means a camera must be attached again after the surface is recreated;
        // surfaceCreated alone will not restart the preview.
        detachCamera();
        mSurfaceCreated = false;
    }

    private void startPreview() {
        // Does nothing until both conditions hold, so attachCamera may be called before the
        // surface exists.
        if (mSurfaceCreated && mCamera != null) {
            try {
                mCamera.setPreviewDisplay(getHolder());
                mCamera.startPreview();
                mIsPreviewing = true;
                // Runs one autofocus pass after the preview starts, and its result is ignored.
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        //no-op
                    }
                });
            } catch (IOException e) {
                // An IOException is only logged, and mIsPreviewing is left unchanged.
                e.printStackTrace();
            }
        }
    }

    /**
     * Attach a camera instance.
     *
     * @param camera The camera to attach.
     */
    public void attachCamera(Camera camera) {
        mCamera = camera;
        startPreview();
    }

    /**
     * Detach attached camera.
     */
    public void detachCamera() {
        // If stopPreview throws, the camera reference and the preview flag are left as they were.
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mIsPreviewing = false;
                mCamera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isPreviewing() {
        return mIsPreviewing;
    }
}
