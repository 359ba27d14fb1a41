/*
 * Stream copying and quiet closing for file copies; copyFile combines the two, and StorageUtil
 * calls copy and closeQuietly directly.
 */
package com.evrelia.camera.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies src over dest. Returns false when either is null or the copy fails.
     */
    public static boolean copyFile(File src, File dest) {
        if (src == null || dest == null) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            // copy reads until the end of the stream, so the whole file has been written before
            // true is returned.
            copy(in, out);
            return true;
        } catch (IOException e) {
            // A failed copy deletes dest, so no partial file is left, even when dest existed
            // before the call.
            dest.delete();
            return false;
        } finally {
            // Both streams are closed whatever happened, input first, and a failure while closing
            // does not change the result.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        // Uses 8 KiB chunks. read can fill less than the buffer, so only n bytes are written each
        // time, and -1 marks the end of the stream.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
