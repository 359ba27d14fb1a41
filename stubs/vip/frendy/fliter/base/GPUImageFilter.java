// Stand-in for the GPU filter library's base filter (vip.frendy.fliter). No shader runs here: each filter
// computes on the CPU, over ARGB pixels, what its shader would draw, so the code can read the result back.
package vip.frendy.fliter.base;

import android.graphics.Bitmap;

/**
 * The pass-through filter: the image comes out unchanged.
 */
public class GPUImageFilter {

    public GPUImageFilter() {
    }

    /**
     * Returns a new bitmap: the source with this filter applied. The source is left as it is.
     */
    public Bitmap apply(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        filterPixels(pixels, width, height);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }

    /**
     * Filters the ARGB pixels of a width x height image in place.
     */
    protected void filterPixels(int[] pixels, int width, int height) {
    }
}
