/*
 * Receives the tapped photo's index counted across all date groups.
 */
package com.garreza.camera.gallery.listener;

public interface PhotoClickListener {
    void onPhotoClick(int position);
}
