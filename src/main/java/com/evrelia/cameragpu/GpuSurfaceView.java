/*
 * Shows the camera preview through GPUImage on this GL view and implements CameraControl on top of
 * the shared CameraController. init must run before any other method, because it binds a new
 * GPUImage to the view and installs a filter group. Scene and flash modes are kept in fields and
 * written into Camera.Parameters whenever a camera is open. onResumed writes them again after
 * reopening the camera. Every filter change builds a new one-filter group and hands it to
 * GPUImage.
 */
package com.evrelia.cameragpu;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.evrelia.camera.CameraController;
import com.evrelia.camera.params.FlashModeSetter;
import com.evrelia.camera.params.IsoSetter;
import com.evrelia.camera.params.SceneModeSetter;
import com.evrelia.camera.CameraControl;

import vip.frendy.fliter.base.GPUImageFilter;
import vip.frendy.fliter.base.GPUImageFilterGroup;
import vip.frendy.fliter.widget.GPUImage;

public class GpuSurfaceView extends GLSurfaceView implements CameraControl<GPUImageFilter, Object> {
    private CameraController cameraController;
    private GPUImage gpuImage;
    private GPUImageFilterGroup filterGroup;
    private GPUImageFilter filter;
    private int beautyLevel = 5;
    private int sceneMode = SceneModeSetter.SCENE_AUTO;
    private int flashMode = FlashModeSetter.FLASH_OFF;

    public GpuSurfaceView(Context context) {
        super(context);
    }

    public GpuSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Object... args) {
        cameraController = CameraController.getInstance();
        gpuImage = new GPUImage(getContext());
        gpuImage.setGLSurfaceView(this);
        filterGroup = new GPUImageFilterGroup();
        filter = new GPUImageFilter();
        // setFilter wraps its argument in a fresh group, so the first installed group holds this
        // empty group as its only filter.
        setFilter(filterGroup);
    }

    @Override
    public void onResumed() {
        // The camera must be opened before parameters are applied, since applyCameraParameters
        // does nothing while no camera is held; GLSurfaceView.onResume then restarts rendering.
        cameraController.openCamera();
        applyCameraParameters();
        onResume();
    }

    private void applyCameraParameters() {
        // Returns early if init has not run or no camera is open; the stored modes then wait for
        // the next onResumed.
        if (cameraController == null || cameraController.camera == null) {
            return;
        }

        // Read-modify-write: both modes go into one Parameters object, which is written back with
        // a single setParameters call.
        Camera.Parameters parameters = cameraController.camera.getParameters();
        SceneModeSetter.setSceneMode(parameters, sceneMode);
        FlashModeSetter.setFlashMode(parameters, flashMode);

        cameraController.camera.setParameters(parameters);
    }

    @Override
    public void onPaused() {
        // The camera is released before GLSurfaceView.onPause stops the render thread.
        cameraController.closeCamera();
        onPause();
    }

    public GLSurfaceView getGLSurfaceView() {
        return this;
    }

    @Override
    public void setSticker(Object sticker) {

    }

    @Override
    public void setFilter(GPUImageFilter filter) {
        // A new group is built on every call, so only the latest filter is kept and the previous
        // group is dropped rather than extended.
        filterGroup = new GPUImageFilterGroup();
        this.filter = filter;
        filterGroup.addFilter(this.filter);
        gpuImage.setFilter(filterGroup);
    }

    /**
     * The smoothing, enlarge, shape, whiten and ruddy setters accept values and do nothing, and
     * getWhitenLevel returns 0.
     */
    @Override
    public void setSmoothLevel(int level) {

    }

    @Override
    public void setEnlargeLevel(int level) {

    }

    @Override
    public void setShapeLevel(int level) {

    }

    @Override
    public void setWhitenLevel(int progress) {

    }

    @Override
    public int getWhitenLevel() {
        return 0;
    }

    @Override
    public void setRuddyLevel(int progress) {

    }

    public void setBeautyLevel(int level) {
        // Only stores the level; the rebuilt group contains the same current filter, and nothing
        // here reads the level.
        filterGroup = new GPUImageFilterGroup();
        this.beautyLevel = level;
        filterGroup.addFilter(this.filter);
        gpuImage.setFilter(filterGroup);
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    @Override
    public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
        // Passes the camera together with its rotation and flip flags to GPUImage.
        gpuImage.setUpCamera(camera, degrees, flipHorizontal, flipVertical);
    }

    @Override
    public void switchCamera() {
        cameraController.switchCamera(this);
    }

    @Override
    public boolean isCameraFacingFront() {
        return cameraController.isFrontCamera();
    }

    @Override
    public void takePicture() {
        cameraController.takePicture();
    }

    /**
     * 设置场景模式
     */
    @Override
    public void setSceneMode(int sceneMode) {
        // The mode is kept even with no camera open, so applyCameraParameters can restore it on
        // the next onResumed.
        this.sceneMode = sceneMode;
        applySceneMode(this.sceneMode);
    }

    private void applySceneMode(int sceneMode) {
        if (cameraController == null || cameraController.camera == null) {
            return;
        }
        Camera.Parameters parameters = cameraController.camera.getParameters();
        SceneModeSetter.setSceneMode(parameters, sceneMode);
        cameraController.camera.setParameters(parameters);
    }

    @Override
    public int getSceneMode() {
        return sceneMode;
    }

    /**
     * 设置闪光灯模式
     */
    @Override
    public void setFlashMode(int flashMode) {
        // Follows the same pattern as the scene mode: the value is stored first and applied now
        // only if a camera is open.
        this.flashMode = flashMode;
        applyFlashMode(flashMode);
    }

    private void applyFlashMode(int flashMode) {
        if (cameraController == null || cameraController.camera == null) {
            return;
        }
        Camera.Parameters parameters = cameraController.camera.getParameters();
        FlashModeSetter.setFlashMode(parameters, flashMode);
        cameraController.camera.setParameters(parameters);
    }

    public int getFlashMode() {
        return flashMode;
    }

    /**
     * ISO相关
     */
    @Override
    public void setISO(int sensitivity) {
        // ISO is not stored, so unlike the scene and flash modes it is not reapplied when
        // onResumed reopens the camera.
        if (cameraController == null || cameraController.camera == null) {
            return;
        }
        Camera.Parameters parameters = cameraController.camera.getParameters();
        IsoSetter.setIso(parameters, sensitivity);
        cameraController.camera.setParameters(parameters);
    }

    /**
     * 当前不支持直接设置ZOOM
     */
    @Override
    public void setZoom(int zoom) {
    }

    @Override
    public int getZoom() {
        return 0;
    }

    @Override
    public int getMaxZoom() {
        return 0;
    }

    /**
     * 设置聚焦，当前未实现
     */
    @Override
    public void setFocus(Point p, Camera.AutoFocusCallback callback) {
    }
}
