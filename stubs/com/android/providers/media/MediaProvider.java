// Stand-in for Android's media provider (authority "media"), which Robolectric does not have: it
// answers an images query with one row (_id, _data, datetaken, _display_name) for each image file
// under the shared DCIM and Pictures folders, oldest first and newest last, as the media scanner
// would index them; insert makes a new file in the shared Pictures folder under the display name and
// answers its content Uri, which openFile opens. The host registers it, e.g.
// Robolectric.setupContentProvider(MediaProvider.class, "media").
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaProvider extends ContentProvider {
    /** The paths of the images seen so far; an image's id is its place in this list plus one. */
    private static final List<String> paths = new ArrayList<>();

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
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DISPLAY_NAME});
        for (File image : images) {
            cursor.addRow(new Object[]{idOf(image), image.getAbsolutePath(), image.lastModified(), image.getName()});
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

    private static long idOf(File image) {
        synchronized (paths) {
            int index = paths.indexOf(image.getAbsolutePath());
            if (index < 0) {
                paths.add(image.getAbsolutePath());
                index = paths.size() - 1;
            }
            return index + 1;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String name = values.getAsString(MediaStore.Images.Media.DISPLAY_NAME);
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            dot = name.length();
        }
        File file = new File(dir, name);
        // As the platform does, a name already taken gets a number before its extension.
        for (int n = 1; file.exists(); n++) {
            file = new File(dir, name.substring(0, dot) + " (" + n + ")" + name.substring(dot));
        }
        try {
            if (!(dir.isDirectory() || dir.mkdirs()) || !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return ContentUris.withAppendedId(uri, idOf(file));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int index = (int) ContentUris.parseId(uri) - 1;
        synchronized (paths) {
            if (index < 0 || index >= paths.size()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(paths.get(index)), ParcelFileDescriptor.parseMode(mode));
        }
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
