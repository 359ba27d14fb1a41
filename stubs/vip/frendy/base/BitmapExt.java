// Stand-in for vip.frendy.base.BitmapExt, a bitmap helper of the editing library (not served by any registry).
package vip.frendy.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

public class BitmapExt {
    /** A copy turned by the given degrees (clockwise for positive values). */
    public static Bitmap rotateImage(Bitmap bitmap, int degrees) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** A mirrored copy: sx = -1 mirrors left to right, sy = -1 upside down. */
    public static Bitmap reverseImage(Bitmap bitmap, int sx, int sy) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** What the view draws, at the view's size; null before the view has a size. */
    public static Bitmap getBitmapByView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
