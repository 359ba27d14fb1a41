/*
 * Stand-in for the outside editing library vip.frendy.edit.warp2 (not served by any registry):
 * an oval (type 0) or circle (type 1) with one corner handle that sizes it (dragging inside moves
 * it). On the oval the strength squeezes the image horizontally (negative widens); on the circle
 * it bulges it.
 */
package vip.frendy.edit.warp2;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class HipHelper extends OvalMorpher {

    private static final float DIAGONAL = 0.7071f;
    private Bitmap handle;
    private int type;

    public void setOpBitmap(Bitmap bitmap) {
        handle = bitmap;
        invalidate();
    }

    public void setType(int type) {
        this.type = type;
        if (out != null) {
            render();
        }
    }

    public int getType() {
        return type;
    }

    private float radiusY() {
        return type == 1 ? a : b;
    }

    @Override
    void warpShapes() {
        if (type == 1) {
            Raster.warp(src, out, w, h, Raster.box(cx, cy, a, a),
                    Raster.bulge(cx, cy, a, Raster.clamp(strength / 200f, -0.5f, 0.5f)));
        } else {
            Raster.warp(src, out, w, h, Raster.box(cx, cy, a, b),
                    Raster.squeeze(cx, cy, a, b, Raster.clamp(strength / 100f, -0.5f, 0.5f)));
        }
    }

    @Override
    void drawShapes(Canvas canvas, float left, float top) {
        drawOval(canvas, left, top, a, radiusY());
        drawCentered(canvas, handle, left + cx + a * DIAGONAL, top + cy + radiusY() * DIAGONAL);
    }

    @Override
    int hit(float x, float y) {
        if (near(handle, x, y, cx + a * DIAGONAL, cy + radiusY() * DIAGONAL)) {
            return 1;
        }
        return inside(x, y, a, radiusY()) ? 0 : -1;
    }

    @Override
    void drag(int part, float x, float y, float dx, float dy) {
        if (part == 0) {
            cx += dx;
            cy += dy;
        } else if (type == 1) {
            a = size((float) Math.hypot(x - cx, y - cy));
        } else {
            a = size(Math.abs(x - cx) / DIAGONAL);
            b = size(Math.abs(y - cy) / DIAGONAL);
        }
    }
}
