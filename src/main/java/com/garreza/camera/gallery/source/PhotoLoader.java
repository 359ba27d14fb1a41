/*
 * Contract for a photo source. loadPhotos delivers a flat list or reports that there are none, and
 * groupByDate turns such a list into date groups. Results come back through LoadCallback.
 */
package com.garreza.camera.gallery.source;

import com.garreza.camera.gallery.model.Photo;
import com.garreza.camera.gallery.model.PhotoGroup;

import java.util.List;

/**
 * 加载图片数据
 */
public interface PhotoLoader {

    interface LoadCallback {
        /**
         * 没有图片
         */
        void onNoPhotos();

        /**
         * 加载图片完成
         */
        void onPhotosLoaded(List<Photo> photos);

        /**
         * 按日期分组加载图片完成
         */
        void onGroupsLoaded(List<PhotoGroup> photoGroups);
    }

    void loadPhotos(LoadCallback callback);

    void groupByDate(List<Photo> photos, LoadCallback callback);
}
