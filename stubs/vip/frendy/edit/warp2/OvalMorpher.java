/*
 * Stand-in for the outside editing library vip.frendy.edit.warp2 (not served by any registry):
 * the movable oval the slim and hip helpers warp inside.
 */
package vip.frendy.edit.warp2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

abstract class OvalMorpher extends ShapeMorpher {

    float cx, cy, a, b;
    private Bitmap oval;

    public void setOvalBitmap(Bitmap bitmap) {
        oval = bitmap;
        invalidate();
    }

    @Override
    void start() {
        cx = w / 2f;
        cy = h / 2f;
        a = w / 4f;
        b = h / 5f;
    }

    boolean inside(float x, float y, float ra, float rb) {
        float dx = (x - cx) / ra, dy = (y - cy) / rb;
        return dx * dx + dy * dy <= 1f;
    }

    void drawOval(Canvas canvas, float left, float top, float ra, float rb) {
        RectF rect = new RectF(left + cx - ra, top + cy - rb, left + cx + ra, top + cy + rb);
        if (oval != null && !oval.isRecycled()) {
            canvas.drawBitmap(oval, null, rect, null);
        } else {
            canvas.drawOval(rect, line);
        }
    }
}
