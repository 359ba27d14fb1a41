/*
 * Builds timestamped image and video file paths in a DCIM subfolder, creates that folder on
 * demand, and asks the media scanner to index a saved file. Both buildFileName and createMediaFile
 * stamp names to the second, so two calls within the same second give the same name. createFile
 * returns only a File object, so whoever writes to it creates the file itself.
 */
package com.evrelia.camera.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Media type 1 is an image, media type 2 is a video.
 */
public class MediaFiles {
    /**
     * Changing this later does not affect savePath, which is computed once at class load.
     */
    public static String folderName = "kcam";

    /**
     * Callers passing isHigh get this fixed value; the others get a path rebuilt from folderName
     * on each call.
     */
    public static String savePath = getAbsoluteFolderPath();

    public static String getAbsoluteFolderPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            .getAbsolutePath() + File.separator + folderName;
    }

    /**
     * Takes only the DCIM directory's own name, giving a path such as DCIM/kcam relative to
     * external storage.
     */
    public static String getRelativeFolderPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            .getName() + File.separator + folderName;
    }

    public static String getSavePath() {
        return savePath;
    }

    /**
     * Returns a path string only: nothing is created on disk, and a type other than 1 or 2 gives
     * null.
     */
    public static String buildFileName(int type, boolean isHigh) {
        String folderPath = isHigh ? getSavePath() : getAbsoluteFolderPath();

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        if (type == 1) {
            return folderPath + File.separator + "IMG_" + timeStamp + ".jpg";
        } else if (type == 2) {
            return folderPath + File.separator + "VID_" + timeStamp + ".mp4";
        } else {
            return null;
        }
    }

    /**
     * Same naming as buildFileName, but goes through createFile so the folder exists; returns null
     * for an unknown type or a folder that cannot be made.
     */
    public static File createMediaFile(int type, boolean isHigh) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        if (type == 1) {
            return createFile(type, "IMG_" + timeStamp, isHigh);
        } else if (type == 2) {
            return createFile(type, "VID_" + timeStamp, isHigh);
        } else {
            return null;
        }
    }

    public static File createFile(int type, final String fileName, boolean isHigh) {
        File mediaStorageDir = new File(isHigh ? getSavePath() : getAbsoluteFolderPath());

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.e("Cam", "** failed to create directory");
            return null;
        }

        if (type == 1) {
            return new File(mediaStorageDir.getPath() + File.separator + fileName + ".jpg");
        } else if (type == 2) {
            return new File(mediaStorageDir.getPath() + File.separator + fileName + ".mp4");
        } else {
            return null;
        }
    }

    /**
     * The completion listener does nothing, so callers are not told when indexing ends; a null
     * MIME type lets the scanner infer it from the file extension.
     */
    public static void scanFile(final Context context, final String filePath) {
        MediaScannerConnection.scanFile(context,
            new String[]{filePath},
            null,
            new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(final String path, final Uri uri) {
                }
            }
        );
    }
}
