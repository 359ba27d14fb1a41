// Stands in for PhotoView's OnPhotoTapListener: x and y are the tap's position within the shown
// image, as fractions (0..1) of its width and height.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
