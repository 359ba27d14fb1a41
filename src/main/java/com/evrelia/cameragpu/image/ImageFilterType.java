/*
 * Filter kinds that ImageFilterProvider.createFilter builds; only VIGNETTE exists.
 */
package com.evrelia.cameragpu.image;

/**
 * 可以再加其他的滤镜效果
 */
public enum ImageFilterType {
    VIGNETTE
}
