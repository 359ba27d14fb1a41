// Stand-in for the GPU filter library's lookup (colour table) filter (vip.frendy.fliter), computed on the CPU.
package vip.frendy.fliter.gpufilters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import vip.frendy.fliter.base.GPUImageFilter;

/**
 * Maps each colour through a lookup image of 8x8 tiles (512x512: tiles of 64x64): blue picks the tile, red
 * and green the cell in it; two neighbouring tiles are mixed by the fraction of blue. An unreadable
 * lookup image leaves colours unchanged.
 */
public class GPUImageLookupFilter extends GPUImageFilter {
    private int[] mLookup;
    private int mLookupWidth;
    private int mTileSize;

    public GPUImageLookupFilter(String lutPath) {
        Bitmap lut = BitmapFactory.decodeFile(lutPath);
        if (lut != null && lut.getWidth() >= 8 && lut.getHeight() >= lut.getWidth()) {
            mLookupWidth = lut.getWidth();
            mTileSize = mLookupWidth / 8;
            mLookup = new int[mLookupWidth * mLookupWidth];
            lut.getPixels(mLookup, 0, mLookupWidth, 0, 0, mLookupWidth, mLookupWidth);
        }
    }

    @Override
    protected void filterPixels(int[] pixels, int width, int height) {
        if (mLookup == null) {
            return;
        }
        int last = mTileSize - 1;
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            float blue = (c & 0xff) * 63f / 255f;
            int tile1 = (int) Math.floor(blue);
            int tile2 = (int) Math.ceil(blue);
            float mix = blue - tile1;
            int cellX = Math.round(((c >> 16) & 0xff) * last / 255f);
            int cellY = Math.round(((c >> 8) & 0xff) * last / 255f);
            int c1 = cell(tile1, cellX, cellY);
            int c2 = cell(tile2, cellX, cellY);
            pixels[i] = (c & 0xff000000)
                    | mixChannel(c1, c2, 16, mix) << 16
                    | mixChannel(c1, c2, 8, mix) << 8
                    | mixChannel(c1, c2, 0, mix);
        }
    }

    private int cell(int tile, int cellX, int cellY) {
        int x = (tile % 8) * mTileSize + cellX;
        int y = (tile / 8) * mTileSize + cellY;
        return mLookup[y * mLookupWidth + x];
    }

    private static int mixChannel(int c1, int c2, int shift, float mix) {
        int a = (c1 >> shift) & 0xff;
        int b = (c2 >> shift) & 0xff;
        return Math.round(a + (b - a) * mix);
    }
}
