// Stand-in for the GPU filter library's vignette filter (vip.frendy.fliter), computed on the CPU.
package vip.frendy.fliter.gpufilters;

import android.graphics.PointF;

import vip.frendy.fliter.base.GPUImageFilter;

/**
 * Mixes each pixel towards a colour by its distance from the center (in image coordinates of 0..1):
 * nothing before start, fully at end, smoothly between.
 */
public class GPUImageVignetteFilter extends GPUImageFilter {
    private final PointF mCenter;
    private final float[] mColor;
    private float mStart;
    private final float mEnd;

    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
        mCenter = center;
        mColor = color;
        mStart = start;
        mEnd = end;
    }

    public void setVignetteStart(float start) {
        mStart = start;
    }

    @Override
    protected void filterPixels(int[] pixels, int width, int height) {
        for (int y = 0; y < height; y++) {
            float dy = (y + 0.5f) / height - mCenter.y;
            for (int x = 0; x < width; x++) {
                float dx = (x + 0.5f) / width - mCenter.x;
                float t = smoothstep((float) Math.sqrt(dx * dx + dy * dy));
                int c = pixels[y * width + x];
                pixels[y * width + x] = (c & 0xff000000)
                        | mix(c >> 16, mColor[0], t) << 16
                        | mix(c >> 8, mColor[1], t) << 8
                        | mix(c, mColor[2], t);
            }
        }
    }

    private float smoothstep(float d) {
        if (mEnd == mStart) {
            return d < mStart ? 0 : 1;
        }
        float t = Math.max(0, Math.min(1, (d - mStart) / (mEnd - mStart)));
        return t * t * (3 - 2 * t);
    }

    private static int mix(int channel, float color, float t) {
        return Math.round((channel & 0xff) * (1 - t) + color * 255 * t);
    }
}
