/*
 * Both save paths hand their work to BackgroundExecutor, whose single thread runs jobs in the
 * order they were submitted. Each one ends by passing its result through post, which moves the
 * result to the main looper. The shared singleton holds only the main-thread handler, so callers
 * need no setup before saving.
 */
package com.evrelia.camera.extension;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.evrelia.camera.extension.executor.BackgroundExecutor;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes bitmaps as JPEG off the main thread and reports back on the main thread. A failed save
 * reports null.
 */
public class BitmapSaver {
    public static final BitmapSaver instance = new BitmapSaver();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface SaveCallback<T> {
        void onBitmapSaved(T data);
    }

    /**
     * Saves to the file at path and reports the path.
     */
    public void save(final String path, final Bitmap bitmap, final SaveCallback<String> callback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // ok stays false when opening or writing the file throws, and a compress that
                // returns false also leads to a null report.
                boolean ok = false;
                try (OutputStream out = new FileOutputStream(path)) {
                    // Quality 100 is the highest JPEG quality, and compress returns whether the
                    // bitmap was written; try-with-resources closes the file before the result is
                    // posted.
                    ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (IOException ignored) {
                }
                post(callback, ok ? path : null);
            }
        });
    }

    /**
     * Saves into the shared pictures collection under displayName and reports its content Uri.
     */
    public void saveBitmap(Context context, final String displayName, final Bitmap bitmap, final SaveCallback<Uri> callback) {
        // Only the application context reaches the background job, so a queued save does not keep
        // an activity alive.
        final Context appContext = context.getApplicationContext();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                Uri uri = null;
                try {
                    // insert creates the media store entry first; a null Uri means no entry was
                    // made, and the callback then gets null.
                    uri = appContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (uri != null) {
                        try (OutputStream out = appContext.getContentResolver().openOutputStream(uri)) {
                            // A missing stream or a failed compress sets uri back to null, so the
                            // callback is never handed the Uri of an unwritten image.
                            if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                                uri = null;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the resolver, whether an IO or a security failure, is
                    // reported as null.
                    uri = null;
                }
                post(callback, uri);
            }
        });
    }

    /**
     * A null callback drops the result. Otherwise delivery is always posted to run later on the
     * main thread, even when the caller is already on it.
     */
    private <T> void post(final SaveCallback<T> callback, final T data) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onBitmapSaved(data);
            }
        });
    }
}
