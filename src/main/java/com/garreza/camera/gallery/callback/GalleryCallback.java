/*
 * Receives the gallery's load results: a flat photo list, date groups, or nothing found.
 */
package com.garreza.camera.gallery.callback;

import com.garreza.camera.gallery.model.Photo;
import com.garreza.camera.gallery.model.PhotoGroup;

import java.util.List;

public interface GalleryCallback {

    void showPhotos(List<Photo> photos);

    void showGroups(List<PhotoGroup> groups);

    void showEmpty();
}
