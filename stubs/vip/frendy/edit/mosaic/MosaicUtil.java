// Stand-in for the editing library's vip.frendy.edit.mosaic.MosaicUtil (not served by any registry).
package vip.frendy.edit.mosaic;

import android.graphics.Bitmap;

public class MosaicUtil {
    public enum MosaicType {
        MOSAIC, ERASER
    }

    /** A copy made of square blocks of blockPx pixels, each the average colour of its block. */
    public static Bitmap getMosaic(Bitmap bitmap, int blockPx) {
        if (bitmap == null || blockPx <= 0) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int by = 0; by < h; by += blockPx) {
            for (int bx = 0; bx < w; bx += blockPx) {
                int ex = Math.min(bx + blockPx, w);
                int ey = Math.min(by + blockPx, h);
                long a = 0, r = 0, g = 0, b = 0;
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        int c = pixels[y * w + x];
                        a += c >>> 24;
                        r += (c >> 16) & 0xFF;
                        g += (c >> 8) & 0xFF;
                        b += c & 0xFF;
                    }
                }
                int n = (ex - bx) * (ey - by);
                int avg = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        pixels[y * w + x] = avg;
                    }
                }
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }
}
