// Stand-in for the editing library's vip.frendy.edit.operate.ImageObject (not served by any registry).
package vip.frendy.edit.operate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * A sticker on an OperateView: its bitmap, centre, scale, rotation and mirror state, its alpha, and the handle
 * bitmaps drawn at its corners while it is selected (null for none).
 */
public class ImageObject {
    static final int CORNER_DELETE = 0, CORNER_SETTING = 1, CORNER_ROTATE = 2, CORNER_FLIP = 3;

    public String tag;
    /** Half the side of the square around each handle that a touch hits, in pixels. */
    public int resizeBoxSize = 40;

    Bitmap srcBm;
    float x, y;
    float scale = 1f;
    float rotation = 0f;
    boolean flipped = false;
    int alpha = 255;
    /** Handle bitmaps by corner: delete top-left, setting top-right, rotate bottom-right, flip bottom-left. */
    final Bitmap[] handles = new Bitmap[4];
    /** 0 or 1 for the two halves of a mirrored pair, -1 for a single sticker. */
    int location = -1;

    ImageObject(Bitmap srcBm, float x, float y) {
        this.srcBm = srcBm;
        this.x = x;
        this.y = y;
    }

    public int getLocation() {
        return location;
    }

    public void setSrcBm(Bitmap srcBm) {
        this.srcBm = srcBm;
    }

    Matrix matrix() {
        Matrix m = new Matrix();
        m.postTranslate(-srcBm.getWidth() / 2f, -srcBm.getHeight() / 2f);
        m.postScale(flipped ? -scale : scale, scale);
        m.postRotate(rotation);
        m.postTranslate(x, y);
        return m;
    }

    PointF corner(int index) {
        float w = srcBm.getWidth(), h = srcBm.getHeight();
        float[] p = {index == CORNER_DELETE || index == CORNER_FLIP ? 0 : w, index < CORNER_ROTATE ? 0 : h};
        if (flipped) {
            p[0] = w - p[0];
        }
        matrix().mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    boolean contains(float px, float py) {
        Matrix inverse = new Matrix();
        if (!matrix().invert(inverse)) {
            return false;
        }
        float[] p = {px, py};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= srcBm.getWidth() && p[1] <= srcBm.getHeight();
    }

    /** The handle under the point, or -1. */
    int handleAt(float px, float py) {
        for (int i = 0; i < handles.length; i++) {
            if (handles[i] != null) {
                PointF c = corner(i);
                if (Math.abs(px - c.x) <= resizeBoxSize && Math.abs(py - c.y) <= resizeBoxSize) {
                    return i;
                }
            }
        }
        return -1;
    }

    void draw(Canvas canvas, boolean selected, Paint framePaint) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(alpha);
        canvas.drawBitmap(srcBm, matrix(), paint);
        if (!selected) {
            return;
        }
        PointF[] c = {corner(0), corner(1), corner(2), corner(3)};
        for (int i = 0; i < 4; i++) {
            PointF a = c[i], b = c[(i + 1) % 4];
            canvas.drawLine(a.x, a.y, b.x, b.y, framePaint);
        }
        for (int i = 0; i < 4; i++) {
            if (handles[i] != null) {
                canvas.drawBitmap(handles[i], c[i].x - handles[i].getWidth() / 2f, c[i].y - handles[i].getHeight() / 2f, null);
            }
        }
    }
}
