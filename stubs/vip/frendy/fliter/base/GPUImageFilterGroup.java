// Stand-in for the GPU filter library's filter group (vip.frendy.fliter): its filters run in order, on the CPU.
package vip.frendy.fliter.base;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> mFilters = new ArrayList<>();

    public GPUImageFilterGroup() {
    }

    public void addFilter(GPUImageFilter filter) {
        if (filter == null) {
            return;
        }
        mFilters.add(filter);
    }

    /**
     * The group's own list: changes to it change the group.
     */
    public List<GPUImageFilter> getFilters() {
        return mFilters;
    }

    @Override
    protected void filterPixels(int[] pixels, int width, int height) {
        for (GPUImageFilter filter : new ArrayList<>(mFilters)) {
            filter.filterPixels(pixels, width, height);
        }
    }
}
