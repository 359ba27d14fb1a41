/*
 * Every public load goes through decode. It reads the file's bounds first, picks a power-of-two
 * sample size against the upright dimensions, decodes, and then rotates by the angle exifRotation
 * gives. loadScaledBitmap adds an exact scale-down on top of that. correctOrientation instead
 * works from the camera sensor's mount angle and ignores EXIF.
 */
package com.evrelia.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import java.io.IOException;

/**
 * Decodes image files for the camera and the editor: downsampled, mutable and upright (the EXIF
 * orientation applied). Every method returns null when the file cannot be decoded.
 */
public class BitmapLoader {

    /**
     * Decodes path at about the screen's size.
     */
    public static Bitmap loadBitmap(Context context, String path) {
        // The display size in pixels is the target, so an image larger than the screen comes back
        // with neither side below the screen's.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return decode(path, metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Decodes path to fit inside reqWidth x reqHeight, keeping its aspect ratio; filter as in
     * Bitmap.createScaledBitmap.
     */
    public static Bitmap loadScaledBitmap(String path, int reqWidth, int reqHeight, boolean filter) {
        Bitmap bitmap = decode(path, reqWidth, reqHeight);
        // Non-positive request sizes skip the exact scaling and return the decoded image as it is.
        if (bitmap == null || reqWidth <= 0 || reqHeight <= 0) {
            return bitmap;
        }
        // The smaller ratio makes both sides fit. For example, a 2000x1000 file requested at
        // 500x500 decodes at sample 2 to 1000x500; the scale is min(0.5, 1) = 0.5, which gives
        // 500x250.
        float scale = Math.min((float) reqWidth / bitmap.getWidth(), (float) reqHeight / bitmap.getHeight());
        // An image that already fits inside the box is never enlarged.
        if (scale >= 1f) {
            return bitmap;
        }
        // Each side has a floor of 1 pixel, so a very thin image still gets a valid size.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, filter);
        // createScaledBitmap can return the source itself, and that bitmap must then not be
        // recycled.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Turns a picture taken by the camera cameraId upright, mirroring front camera pictures. Gives
     * back the same bitmap when there is nothing to turn.
     */
    public static Bitmap correctOrientation(int cameraId, Bitmap bitmap) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Fills in the sensor's mount angle and its facing for this camera id.
        Camera.getCameraInfo(cameraId, info);
        boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Only a back camera mounted at a multiple of 360 degrees needs no change; a picture from
        // a front camera is always mirrored.
        if (info.orientation % 360 == 0 && !front) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(info.orientation);
        if (front) {
            // Applied after the rotation, so the mirror flips the picture left to right as it
            // looks once turned upright.
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap decode(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills in only outWidth and outHeight. A non-positive size means the file
        // could not be read as an image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int rotation = exifRotation(path);
        // For 90 or 270 degrees the stored width and height are swapped, so sampling compares the
        // upright size with the request.
        int width = rotation % 180 == 0 ? options.outWidth : options.outHeight;
        int height = rotation % 180 == 0 ? options.outHeight : options.outWidth;
        int sample = 1;
        // Doubles the sample while halving still leaves both sides at or above the request. For
        // example, a 4000x3000 file with rotation 90 becomes 3000x4000 upright; at a 1080x1920
        // request, sample 2 gives 1500 and 2000, which both pass, and sample 4 gives 750, which is
        // below 1080, so sample 2 is kept.
        while (reqWidth > 0 && reqHeight > 0 && width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // Asks for a mutable bitmap, so an unrotated result can be drawn on directly.
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // Filtering smooths the turned image. The original is recycled only when a new bitmap came
        // back.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        // The bitmap from createBitmap need not be mutable, so an immutable result is copied into
        // a mutable ARGB_8888 bitmap.
        return rotated.isMutable() ? rotated : rotated.copy(Bitmap.Config.ARGB_8888, true);
    }

    private static int exifRotation(String path) {
        try {
            // A missing tag counts as normal orientation. Flipped and transposed values also give
            // 0, as does a read failure, and the image is then decoded as stored.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
