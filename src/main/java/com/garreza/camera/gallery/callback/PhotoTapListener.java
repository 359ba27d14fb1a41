/*
 * Notified by PhotoFragment when its shown photo is tapped.
 */
package com.garreza.camera.gallery.callback;

public interface PhotoTapListener {
    void onPhotoTap();
}
