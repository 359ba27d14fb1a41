/*
 * Typed accessors for the app's stored flags and values, each getter and setter pair sharing one
 * key in the PreferenceHelper singleton. Getters return their default when the key was never
 * written or when PreferenceHelper has not been initialised. Setters use the asynchronous apply
 * path and are dropped before initialisation. Boolean first-run and tips flags default to true, so
 * they read true until something stores false.
 */
package com.garreza.camera.settings;

public class AppSettings {

    /**
     * A fresh install reads as a first launch until false is stored here.
     */
    public static void setFirstLaunch(boolean value) {
        PreferenceHelper.getInstance().putBoolean("first_launch", value);
    }

    public static boolean isFirstLaunch() {
        return PreferenceHelper.getInstance().getBoolean("first_launch", true);
    }

    public static void setTipsGestureHand(boolean value) {
        PreferenceHelper.getInstance().putBoolean("tips_gesture_hand", value);
    }

    public static boolean isTipsGestureHand() {
        return PreferenceHelper.getInstance().getBoolean("tips_gesture_hand", true);
    }

    public static void setTipsFunAnim(int value) {
        // once the stored value is 2 it is no longer overwritten
        if (getTipsFunAnim() == 2) return;
        // Example: with 0 stored, setting 1 stores 1 and setting 2 stores 2; a later setting of 0
        // then reads 2 and returns without writing. apply updates the in-memory map at once, so
        // the guard sees the latest write.
        PreferenceHelper.getInstance().putInt("tips_fun_anim", value);
    }

    public static int getTipsFunAnim() {
        // Defaults to 0, which is not 2, so the first set always writes.
        return PreferenceHelper.getInstance().getInt("tips_fun_anim", 0);
    }

    public static void setCameraSceneMode(int value) {
        PreferenceHelper.getInstance().putInt("camera_scene_mode", value);
    }

    public static int getCameraSceneMode() {
        // Scene mode defaults to 2 when unset.
        return PreferenceHelper.getInstance().getInt("camera_scene_mode", 2);
    }

    /**
     * The camera toggles for touch capture, front light and back facing all default to false.
     */
    public static void setCameraTouchCapture(boolean value) {
        PreferenceHelper.getInstance().putBoolean("camera_touch_capture", value);
    }

    public static boolean isCameraTouchCapture() {
        return PreferenceHelper.getInstance().getBoolean("camera_touch_capture", false);
    }

    public static void setCameraFrontLight(boolean value) {
        PreferenceHelper.getInstance().putBoolean("camera_front_light", value);
    }

    public static boolean isCameraFrontLight() {
        return PreferenceHelper.getInstance().getBoolean("camera_front_light", false);
    }

    public static void setCameraBackFacing(boolean value) {
        PreferenceHelper.getInstance().putBoolean("camera_back_facing", value);
    }

    public static boolean isCameraBackFacing() {
        return PreferenceHelper.getInstance().getBoolean("camera_back_facing", false);
    }

    public static void setCameraRatioType(int value) {
        PreferenceHelper.getInstance().putInt("camera_ratio_type", value);
    }

    public static int getCameraRatioType() {
        // Ratio type defaults to 0 when unset.
        return PreferenceHelper.getInstance().getInt("camera_ratio_type", 0);
    }

    public static void setCameraBeautySmooth(int value) {
        PreferenceHelper.getInstance().putInt("camera_beauty_smooth", value);
    }

    /**
     * Beauty levels default to 4 for smooth and enlarge and to 3 for shape, whiten and ruddy.
     * Values are stored as given, with no range check.
     */
    public static int getCameraBeautySmooth() {
        return PreferenceHelper.getInstance().getInt("camera_beauty_smooth", 4);
    }

    public static void setCameraBeautyEnlarge(int value) {
        PreferenceHelper.getInstance().putInt("camera_beauty_enlarge", value);
    }

    public static int getCameraBeautyEnlarge() {
        return PreferenceHelper.getInstance().getInt("camera_beauty_enlarge", 4);
    }

    public static void setCameraBeautyShape(int value) {
        PreferenceHelper.getInstance().putInt("camera_beauty_shape", value);
    }

    public static int getCameraBeautyShape() {
        return PreferenceHelper.getInstance().getInt("camera_beauty_shape", 3);
    }

    public static void setCameraBeautyWhiten(int value) {
        PreferenceHelper.getInstance().putInt("camera_beauty_whiten", value);
    }

    public static int getCameraBeautyWhiten() {
        return PreferenceHelper.getInstance().getInt("camera_beauty_whiten", 3);
    }

    public static void setCameraBeautyRuddy(int value) {
        PreferenceHelper.getInstance().putInt("camera_beauty_ruddy", value);
    }

    public static int getCameraBeautyRuddy() {
        return PreferenceHelper.getInstance().getInt("camera_beauty_ruddy", 3);
    }

    public static void setCameraDefaultFilter(String value) {
        PreferenceHelper.getInstance().putString("camera_default_filter", value);
    }

    public static String getCameraDefaultFilter() {
        // This filter name is returned when no filter has been saved or when PreferenceHelper is
        // not initialised.
        return PreferenceHelper.getInstance().getString("camera_default_filter", "filter_lookup_26clean.filter");
    }

    public static void setCameraDefaultSticker(String value) {
        PreferenceHelper.getInstance().putString("camera_default_sticker", value);
    }

    public static String getCameraDefaultSticker() {
        return PreferenceHelper.getInstance().getString("camera_default_sticker", "");
    }

    public static boolean isTipsFilterShow() {
        return PreferenceHelper.getInstance().getBoolean("tips_filter_show", true);
    }

    public static void setTipsFilterShow(boolean value) {
        PreferenceHelper.getInstance().putBoolean("tips_filter_show", value);
    }

    public static boolean isTipsStickerShow() {
        return PreferenceHelper.getInstance().getBoolean("tips_sticker_show", true);
    }

    public static void setTipsStickerShow(boolean value) {
        PreferenceHelper.getInstance().putBoolean("tips_sticker_show", value);
    }

    public static void setRateDialogShow(int times) {
        // Stores the count exactly as given. There is no increment here, so counting means reading
        // getRateDialogShow and writing back the new value.
        PreferenceHelper.getInstance().putInt("rate_dialog_show", times);
    }

    public static int getRateDialogShow() {
        return PreferenceHelper.getInstance().getInt("rate_dialog_show", 0);
    }

    public static boolean isRateDialogEnable() {
        // Off by default until setRateDialogEnable stores true.
        return PreferenceHelper.getInstance().getBoolean("rate_dialog_enable", false);
    }

    public static void setRateDialogEnable(boolean enable) {
        PreferenceHelper.getInstance().putBoolean("rate_dialog_enable", enable);
    }

    /**
     * First-visit flags for face, eye, lip and hair, and the two makeup tip flags after them, are
     * independent keys that each default to true.
     */
    public static boolean isFirstInFace() {
        return PreferenceHelper.getInstance().getBoolean("first_in_face", true);
    }

    public static void setFirstInFace(boolean value) {
        PreferenceHelper.getInstance().putBoolean("first_in_face", value);
    }

    public static boolean isFirstInEye() {
        return PreferenceHelper.getInstance().getBoolean("first_in_eye", true);
    }

    public static void setFirstInEye(boolean value) {
        PreferenceHelper.getInstance().putBoolean("first_in_eye", value);
    }

    public static boolean isFirstInLip() {
        return PreferenceHelper.getInstance().getBoolean("first_in_lip", true);
    }

    public static void setFirstInLip(boolean value) {
        PreferenceHelper.getInstance().putBoolean("first_in_lip", value);
    }

    public static boolean isFirstInHair() {
        return PreferenceHelper.getInstance().getBoolean("first_in_hair", true);
    }

    public static void setFirstInHair(boolean value) {
        PreferenceHelper.getInstance().putBoolean("first_in_hair", value);
    }

    public static boolean isFirstShowMakeupTip() {
        return PreferenceHelper.getInstance().getBoolean("first_show_makeup_tip", true);
    }

    public static void setFirstShowMakeupTip(boolean value) {
        PreferenceHelper.getInstance().putBoolean("first_show_makeup_tip", value);
    }

    public static boolean isFirstShowEditMakeupTip() {
        return PreferenceHelper.getInstance().getBoolean("first_show_edit_makeup_tip", true);
    }

    public static void setFirstShowEditMakeupTip(boolean value) {
        PreferenceHelper.getInstance().putBoolean("first_show_edit_makeup_tip", value);
    }
}
