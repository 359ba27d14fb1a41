// Stand-in for the GPU filter library's normal blend filter (vip.frendy.fliter), computed on the CPU.
package vip.frendy.fliter.gpufilters;

import android.graphics.Bitmap;

import vip.frendy.fliter.base.GPUImageFilter;

/**
 * Draws an overlay, stretched over the whole image, on top of it by its alpha. With no overlay the image
 * is left as it is.
 */
public class GPUImageNormalBlendFilter extends GPUImageFilter {
    private Bitmap mBitmap;

    public GPUImageNormalBlendFilter() {
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    @Override
    protected void filterPixels(int[] pixels, int width, int height) {
        Bitmap overlay = mBitmap;
        if (overlay == null || overlay.isRecycled()) {
            return;
        }
        int ow = overlay.getWidth();
        int oh = overlay.getHeight();
        int[] top = new int[ow * oh];
        overlay.getPixels(top, 0, ow, 0, 0, ow, oh);
        for (int y = 0; y < height; y++) {
            int oy = y * oh / height;
            for (int x = 0; x < width; x++) {
                int t = top[oy * ow + x * ow / width];
                int b = pixels[y * width + x];
                float ta = (t >>> 24) / 255f;
                float ba = (b >>> 24) / 255f;
                float a = ta + ba * (1 - ta);
                if (a <= 0) {
                    pixels[y * width + x] = 0;
                    continue;
                }
                int r = over(t >> 16, b >> 16, ta, ba, a);
                int g = over(t >> 8, b >> 8, ta, ba, a);
                int bl = over(t, b, ta, ba, a);
                pixels[y * width + x] = Math.round(a * 255) << 24 | r << 16 | g << 8 | bl;
            }
        }
    }

    private static int over(int top, int bottom, float ta, float ba, float a) {
        return Math.round(((top & 0xff) * ta + (bottom & 0xff) * ba * (1 - ta)) / a);
    }
}
