package vip.frendy.camerame.util;

/**
 * State shared by the camera, the editor and their panels. The UI thread writes these and the GL
 * thread reads them, so they are volatile.
 */
public class Util {
    // Camera beauty levels: denoise (smooth), enlarge eye, shrink face, brightness (whiten), add pink (ruddy)
    public static volatile int CURRENT_MG_BEAUTIFY_DENOISE;
    public static volatile int CURRENT_MG_BEAUTIFY_ENLARGE_EYE;
    public static volatile int CURRENT_MG_BEAUTIFY_SHRINK_FACE;
    public static volatile int CURRENT_MG_BEAUTIFY_BRIGHTNESS;
    public static volatile int CURRENT_MG_BEAUTIFY_ADD_PINK;

    // Editor beauty levels, same order
    public static volatile int CURRENT_EDIT_BEAUTIFY_DENOISE;
    public static volatile int CURRENT_EDIT_BEAUTIFY_ENLARGE_EYE;
    public static volatile int CURRENT_EDIT_BEAUTIFY_SHRINK_FACE;
    public static volatile int CURRENT_EDIT_BEAUTIFY_BRIGHTNESS;
    public static volatile int CURRENT_EDIT_BEAUTIFY_ADD_PINK;

    // Paths of the chosen effects; index 0 is "Original"
    public static volatile String filterPath;
    public static volatile String stickerPath;
    public static volatile String editFilterPath;
    public static volatile int filterIndex;
    public static volatile int stickerIndex;
    public static volatile int editFilterIndex;

    // Set by takePicture and cleared by the renderer on the frame it reads back
    public static volatile boolean isCapture;
    public static volatile boolean isFiltered;
    public static volatile boolean isStickered;
}
