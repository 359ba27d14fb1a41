package com.evrelia.camera.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Folders for downloaded and bundled effects, and copies of bundled assets into them.
 */
public class StorageUtil {

    /**
     * The folder name under the app's files folder, ending with a separator so callers can add a
     * file name to it. The folder itself is not created.
     */
    public static String getFilePath(Context context, String name) {
        return new File(context.getFilesDir(), name).getAbsolutePath() + File.separator;
    }

    /**
     * Copies assets/assetDir/name to destDir/name. Returns the copy's absolute path, or null when
     * there is no such asset or the copy fails.
     */
    public static String copyAssetFile(Context context, String assetDir, String destDir, String name) {
        if (name == null || destDir == null) {
            return null;
        }
        File dest = new File(destDir, name);
        File tmp = new File(destDir, name + ".tmp");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetDir + "/" + name);
            out = new FileOutputStream(tmp);
            FileUtils.copy(in, out);
            out.close();
            out = null;
            return tmp.renameTo(dest) ? dest.getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        } finally {
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
            tmp.delete();
        }
    }
}
