/*
 * Connects the gallery screen to a media store photo loader. It starts loads, receives the
 * loader's results through its own callback methods and forwards each one unchanged to the
 * GalleryCallback. loadDatePhotos hands an already loaded list to the loader for grouping, and the
 * groups come back through onGroupsLoaded.
 */
package com.garreza.camera.gallery.presenter;

import android.content.Context;
import android.util.Log;

import com.garreza.camera.gallery.callback.GalleryCallback;
import com.garreza.camera.gallery.model.Photo;
import com.garreza.camera.gallery.model.PhotoGroup;
import com.garreza.camera.gallery.source.MediaStorePhotoLoader;
import com.garreza.camera.gallery.source.PhotoLoader;

import java.util.List;

public class GalleryPresenter implements PhotoLoader.LoadCallback, GalleryView {
    Context context;
    PhotoLoader model;
    GalleryCallback callback;

    public GalleryPresenter(GalleryCallback callback, Context c) {
        this.callback = callback;
        this.context = c;
        // The loader is built here from the given context rather than passed in.
        model = new MediaStorePhotoLoader(c);
    }

    @Override
    public void loadPhotos() {
        model.loadPhotos(this);
    }

    @Override
    public void loadDatePhotos(List<Photo> photos) {
        model.groupByDate(photos, this);
        Log.d("text", "getDatePhoto");
    }

    @Override
    public void onPhotosLoaded(List<Photo> photos) {
        callback.showPhotos(photos);
    }

    @Override
    public void onGroupsLoaded(List<PhotoGroup> groups) {
        callback.showGroups(groups);
    }

    @Override
    public void onNoPhotos() {
        callback.showEmpty();
    }

}
