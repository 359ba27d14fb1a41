package com.garreza.camera.gallery;

import android.os.Environment;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

/** Test helper: the host's media provider and JPEG files in the shared pictures folder. */
public final class GalleryPhotos {

    private GalleryPhotos() {
    }

    /** As on a phone: the shared folders lie in external storage, and the media provider is there. */
    public static void setUpHost() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** Writes a noise JPEG of side x side pixels (side 160 gives about 15 KB, side 16 under 9000 bytes) taken at time. */
    public static File put(String name, int side, long time) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(side);
        for (int x = 0; x < side; x++) {
            for (int y = 0; y < side; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        File file = new File(dir, name);
        ImageIO.write(image, "jpg", file);
        file.setLastModified(time);
        return file;
    }
}
