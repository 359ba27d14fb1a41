/*
 * Stand-in for the outside editing library vip.frendy.edit.warp2 (not served by any registry):
 * the pixel work its views and helpers share.
 */
package vip.frendy.edit.warp2;

import android.graphics.Bitmap;
import android.graphics.Rect;

final class Raster {

    /** Gives the source position of a destination pixel, or false where the pixel stays. */
    interface Mapping {
        boolean map(float x, float y, float[] xy);
    }

    private Raster() {
    }

    static int[] pixels(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        return px;
    }

    static Bitmap toBitmap(int[] px, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** A new mutable copy of src, scaled to fit inside width x height (as is when the box is empty). */
    static Bitmap fit(Bitmap src, int width, int height) {
        int sw = src.getWidth(), sh = src.getHeight();
        float scale = width > 0 && height > 0 ? Math.min(width / (float) sw, height / (float) sh) : 1f;
        int w = Math.max(1, Math.round(sw * scale)), h = Math.max(1, Math.round(sh * scale));
        int[] s = pixels(src);
        int[] d = new int[w * h];
        float sx = sw / (float) w, sy = sh / (float) h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                d[y * w + x] = sample(s, sw, sh, (x + 0.5f) * sx - 0.5f, (y + 0.5f) * sy - 0.5f);
            }
        }
        return toBitmap(d, w, h);
    }

    /** Bilinear sample of px at (x, y), clamped to the edges. */
    static int sample(int[] px, int w, int h, float x, float y) {
        x = Math.max(0f, Math.min(x, w - 1));
        y = Math.max(0f, Math.min(y, h - 1));
        int x0 = (int) x, y0 = (int) y;
        int x1 = Math.min(x0 + 1, w - 1), y1 = Math.min(y0 + 1, h - 1);
        float fx = x - x0, fy = y - y0;
        int c00 = px[y0 * w + x0], c10 = px[y0 * w + x1], c01 = px[y1 * w + x0], c11 = px[y1 * w + x1];
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            float top = ((c00 >>> shift) & 255) * (1 - fx) + ((c10 >>> shift) & 255) * fx;
            float bottom = ((c01 >>> shift) & 255) * (1 - fx) + ((c11 >>> shift) & 255) * fx;
            result |= ((int) (top * (1 - fy) + bottom * fy + 0.5f)) << shift;
        }
        return result;
    }

    /** Rewrites dst inside box with src sampled through the mapping. */
    static void warp(int[] src, int[] dst, int w, int h, Rect box, Mapping mapping) {
        float[] xy = new float[2];
        int left = Math.max(0, box.left), top = Math.max(0, box.top);
        int right = Math.min(w, box.right), bottom = Math.min(h, box.bottom);
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (mapping.map(x, y, xy)) {
                    dst[y * w + x] = sample(src, w, h, xy[0], xy[1]);
                }
            }
        }
    }

    static Rect box(float cx, float cy, float rx, float ry) {
        return new Rect((int) Math.floor(cx - rx), (int) Math.floor(cy - ry),
                (int) Math.ceil(cx + rx) + 1, (int) Math.ceil(cy + ry) + 1);
    }

    /** Radial bulge inside the disc (cx, cy, r): k > 0 magnifies, k < 0 shrinks. */
    static Mapping bulge(final float cx, final float cy, final float r, final float k) {
        return new Mapping() {
            @Override
            public boolean map(float x, float y, float[] xy) {
                float dx = x - cx, dy = y - cy;
                float d2 = (dx * dx + dy * dy) / (r * r);
                if (d2 >= 1f) {
                    return false;
                }
                float f = 1f - k * (1f - d2);
                xy[0] = cx + dx * f;
                xy[1] = cy + dy * f;
                return true;
            }
        };
    }

    /** Horizontal squeeze inside the oval (cx, cy, a, b): k > 0 pinches toward the centre, k < 0 widens. */
    static Mapping squeeze(final float cx, final float cy, final float a, final float b, final float k) {
        return new Mapping() {
            @Override
            public boolean map(float x, float y, float[] xy) {
                float dx = x - cx, dy = y - cy;
                float e = dx * dx / (a * a) + dy * dy / (b * b);
                if (e >= 1f) {
                    return false;
                }
                xy[0] = cx + dx * (1f + k * (1f - e));
                xy[1] = y;
                return true;
            }
        };
    }

    static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(v, max));
    }
}
