// Stand-in for Android's media provider (authority "media"), which Robolectric does not have: it
// answers an images query with one row (_data, datetaken, _display_name) for each image file under
// the shared DCIM and Pictures folders, oldest first and newest last, as the media scanner would
// index them. The host registers it, e.g. Robolectric.setupContentProvider(MediaProvider.class, "media").
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<File> images = new ArrayList<>();
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), images);
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), images);
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DISPLAY_NAME});
        for (File image : images) {
            cursor.addRow(new Object[]{image.getAbsolutePath(), image.lastModified(), image.getName()});
        }
        return cursor;
    }

    private void collectImages(File dir, List<File> images) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectImages(file, images);
            } else {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                if (type != null && type.startsWith("image/")) {
                    images.add(file);
                }
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
