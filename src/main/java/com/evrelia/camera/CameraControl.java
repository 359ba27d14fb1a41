package com.evrelia.camera;

import android.graphics.Point;
import android.hardware.Camera;

/**
 * Camera operations exposed to a screen. T is the filter type and U the sticker type; both are
 * left to implementations.
 */
public interface CameraControl<T, U> {
    /**
     * init, open the camera。
     */
    void init(Object... params);

    /**
     * Paired with onPaused(), which is documented as releasing resources. Expect calls to
     * alternate with it.
     */
    void onResumed();

    /**
     * destroy the resource
     */
    void onPaused();

    /**
     * take a picture。
     */
    void takePicture();

    /**
     * 切换摄像头。
     */
    void switchCamera();

    /**
     * camera is facing to the front?
     * @return true if camera is facing to the front.
     */
    boolean isCameraFacingFront();

    /**
     * set focus。
     */
    void setFocus(Point point, Camera.AutoFocusCallback callback);

    /**
     * setup camera、mainly for camera params。
     */
    void setUpCamera(Camera camera, int displayOrientation, boolean front, boolean flip);

    /**
     * 修改模式
     */
    void setSceneMode(int sceneMode);

    /**
     * 获取场景模式
     */
    int getSceneMode();

    /**
     * 闪光灯
     */
    void setFlashMode(int flashMode);

    /**
     * 拉近/拉远距离
     *
     * @param zoom current zooming value.
     */
    void setZoom(int zoom);

    /**
     * 最大Zoom值
     *
     * @return current max zooming value.
     */
    int getMaxZoom();

    /**
     * 当前Zoom值
     *
     * @return current zooming value.
     */
    int getZoom();

    /**
     * setup the filter
     *
     */
    void setFilter(T filter);

    /**
     * setup the stickers
     *
     */
    void setSticker(U sticker);

    /**
     * iso
     */
    void setISO(int value);

    /**
     * 微调-美白
     *
     * @return current whiten value.
     */
    int getWhitenLevel();

    /**
     * 美白
     *
     * @param value current whiten level.
     */
    void setWhitenLevel(int value);

    /**
     * 美
     *
     * @param value current smoothing level.
     */
    void setSmoothLevel(int value);

    /**
     * 大眼
     *
     * @param value current enlarge level.
     */
    void setEnlargeLevel(int value);

    /**
     * 瘦脸
     *
     * @param value current shape level.
     */
    void setShapeLevel(int value);

    /**
     * 红润
     *
     * @param value current ruddy level.
     */
    void setRuddyLevel(int value);

}
