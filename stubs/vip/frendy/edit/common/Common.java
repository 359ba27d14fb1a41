// Stand-in for the editing library's vip.frendy.edit.common.Common (not served by any registry).
package vip.frendy.edit.common;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Common {
    /** Writes the bitmap as a JPEG of the given quality, making the file's folders first. */
    public static boolean writeImage(Bitmap bitmap, String path, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
