// Stand-in for the GPU filter library's filter adjuster (vip.frendy.fliter): maps 0..100 onto a filter's setting.
package vip.frendy.fliter.utils;

import vip.frendy.fliter.base.GPUImageFilter;
import vip.frendy.fliter.gpufilters.GPUImageVignetteFilter;

/**
 * Only the vignette can be adjusted (its start moves over 0..1); any other filter is left alone.
 */
public class FilterAdjuster {
    private final GPUImageFilter mFilter;

    public FilterAdjuster(GPUImageFilter filter) {
        mFilter = filter;
    }

    public boolean canAdjust() {
        return mFilter instanceof GPUImageVignetteFilter;
    }

    public void adjust(int percentage) {
        if (mFilter instanceof GPUImageVignetteFilter) {
            ((GPUImageVignetteFilter) mFilter).setVignetteStart(percentage / 100f);
        }
    }
}
