/*
 * Builds GPUImage filters for ImageFilterType values. The ThumbProvider lookups cast their Object
 * argument to ImageFilterType and delegate, so thumbnails come back as 0 and names as null.
 */
package com.evrelia.cameragpu.image;

import android.graphics.PointF;

import com.evrelia.camera.ThumbProvider;

import vip.frendy.fliter.base.GPUImageFilter;
import vip.frendy.fliter.gpufilters.GPUImageVignetteFilter;

public class ImageFilterProvider implements ThumbProvider {
    //本app没有对滤镜设置缩略图
    public int getThumbId(ImageFilterType filterType) {
        return 0;
    }

    public GPUImageFilter createFilter(ImageFilterType filterType) {
        switch (filterType) {
            case VIGNETTE:
                PointF center = new PointF();
                center.x = 0.5F;
                center.y = 0.5F;
                // The vignette is centered at the middle in normalized coordinates, uses a black
                // color, and fades between 0.3 and 0.75.
                return new GPUImageVignetteFilter(center, new float[]{0.0F, 0.0F, 0.0F}, 0.3F, 0.75F);
        }
        // Reached by any type that has no case; a null type throws NullPointerException at the
        // switch instead.
        throw new IllegalStateException("No filter of that type!");
    }

    public String getNameText(ImageFilterType filterType) {
        return null;    //本app不需要设置滤镜名称
    }

    public void release() {
        //不用回收任何东西
    }


    @Override
    public int getThumb(Object type) {
        return getThumbId((ImageFilterType) type);
    }

    @Override
    public String getNameString(Object type) {
        return getNameText((ImageFilterType) type);
    }
}
