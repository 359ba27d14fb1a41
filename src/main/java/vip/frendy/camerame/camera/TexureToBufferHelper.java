package vip.frendy.camerame.camera;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Turns the RGBA pixels read back from the GL framebuffer into a Bitmap. GL hands the rows bottom
 * first; the one caller (MeSurfaceView.onCapturePicture) flips the result upright, so the rows are
 * copied as they come.
 */
public class TexureToBufferHelper {

    public static Bitmap getTextureBitmap(ByteBuffer buffer, int width, int height) {
        if (buffer == null || width <= 0 || height <= 0) {
            return null;
        }
        buffer.rewind();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }
}
