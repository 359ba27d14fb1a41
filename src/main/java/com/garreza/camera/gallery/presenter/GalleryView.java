/*
 * Calls the gallery screen makes to start a full load or a date grouping.
 */
package com.garreza.camera.gallery.presenter;

import com.garreza.camera.gallery.model.Photo;

import java.util.List;

public interface GalleryView {
    public void loadPhotos();
    public void loadDatePhotos(List<Photo> photos);
}
