// Stand-in for the editing library's vip.frendy.edit.enhance.PhotoEnhance (not served by any registry).
package vip.frendy.edit.enhance;

import android.graphics.Bitmap;

/** Brightness of a photo: 128 leaves it as it is, higher values lighten and lower darken. */
public class PhotoEnhance {
    private final Bitmap source;
    private int brightness = 128;

    public PhotoEnhance(Bitmap source) {
        this.source = source;
    }

    public void setBrightness(int brightness) {
        this.brightness = Math.max(0, Math.min(255, brightness));
    }

    /** An adjusted copy of the source; type 1 is brightness, the only kind the editor asks for. */
    public Bitmap handleImage(int type) {
        if (source == null) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int delta = type == 1 ? brightness - 128 : 0;
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = (c & 0xFF000000) | (clamp(((c >> 16) & 0xFF) + delta) << 16)
                    | (clamp(((c >> 8) & 0xFF) + delta) << 8) | clamp((c & 0xFF) + delta);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
