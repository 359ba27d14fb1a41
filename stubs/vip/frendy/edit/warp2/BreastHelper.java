/*
 * Stand-in for the outside editing library vip.frendy.edit.warp2 (not served by any registry):
 * two draggable circles, each with a handle on its outer side that sizes both; the strength
 * (0..100) bulges the image inside each circle.
 */
package vip.frendy.edit.warp2;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BreastHelper extends ShapeMorpher {

    private final Bitmap[] handles = new Bitmap[2];
    private final float[] cx = new float[2], cy = new float[2];
    private float radius;

    /** The left circle's handle first, then the right one's. */
    public void setOpBitmap(Bitmap left, Bitmap right) {
        handles[0] = left;
        handles[1] = right;
        invalidate();
    }

    @Override
    void start() {
        radius = Math.min(w, h) / 8f;
        cx[0] = w * 0.38f;
        cx[1] = w * 0.62f;
        cy[0] = cy[1] = h * 0.45f;
    }

    private float handleX(int i) {
        return i == 0 ? cx[0] - radius : cx[1] + radius;
    }

    @Override
    void warpShapes() {
        float k = Raster.clamp(strength / 200f, -0.5f, 0.5f);
        for (int i = 0; i < 2; i++) {
            Raster.warp(src, out, w, h, Raster.box(cx[i], cy[i], radius, radius), Raster.bulge(cx[i], cy[i], radius, k));
        }
    }

    @Override
    void drawShapes(Canvas canvas, float left, float top) {
        for (int i = 0; i < 2; i++) {
            canvas.drawCircle(left + cx[i], top + cy[i], radius, line);
            drawCentered(canvas, handles[i], left + handleX(i), top + cy[i]);
        }
    }

    @Override
    int hit(float x, float y) {
        for (int i = 0; i < 2; i++) {
            if (near(handles[i], x, y, handleX(i), cy[i])) {
                return 2 + i;
            }
        }
        for (int i = 0; i < 2; i++) {
            if ((x - cx[i]) * (x - cx[i]) + (y - cy[i]) * (y - cy[i]) <= radius * radius) {
                return i;
            }
        }
        return -1;
    }

    @Override
    void drag(int part, float x, float y, float dx, float dy) {
        if (part >= 2) {
            radius = Math.min(size((float) Math.hypot(x - cx[part - 2], y - cy[part - 2])), Math.min(w, h) / 2f);
        } else {
            cx[part] += dx;
            cy[part] += dy;
        }
    }
}
