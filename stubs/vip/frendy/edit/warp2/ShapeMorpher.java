/*
 * Stand-in for the outside editing library vip.frendy.edit.warp2 (not served by any registry):
 * what the breast, slim and hip helpers share: a strength, draggable shapes with handles, and a
 * warp recomputed from the unwarped image whenever one of them changes.
 */
package vip.frendy.edit.warp2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

abstract class ShapeMorpher extends Morpher {

    int strength;
    final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean visible = true;
    private int dragging = -1;
    private float lastX, lastY;

    ShapeMorpher() {
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(3f);
        line.setColor(Color.WHITE);
    }

    public void setStrength(int strength) {
        this.strength = strength;
        if (out != null) {
            render();
        }
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        invalidate();
    }

    @Override
    void render() {
        System.arraycopy(src, 0, out, 0, out.length);
        warpShapes();
        publish();
    }

    @Override
    void drawOverlay(Canvas canvas, float left, float top) {
        if (visible) {
            drawShapes(canvas, left, top);
        }
    }

    @Override
    boolean touch(int action, float x, float y) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragging = visible ? hit(x, y) : -1;
                lastX = x;
                lastY = y;
                return dragging >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragging >= 0) {
                    drag(dragging, x, y, x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    render();
                }
                return true;
            default:
                dragging = -1;
                return true;
        }
    }

    /** Warps out (already a copy of src) inside the shapes. */
    abstract void warpShapes();

    abstract void drawShapes(Canvas canvas, float left, float top);

    /** The part under (x, y): a shape or one of its handles; -1 for none. */
    abstract int hit(float x, float y);

    abstract void drag(int part, float x, float y, float dx, float dy);

    float size(float v) {
        return Raster.clamp(v, Math.min(w, h) / 20f, Math.max(w, h));
    }

    static boolean near(Bitmap handle, float x, float y, float hx, float hy) {
        float r = handle == null ? 24f : Math.max(24f, Math.max(handle.getWidth(), handle.getHeight()) / 2f);
        return (x - hx) * (x - hx) + (y - hy) * (y - hy) <= r * r;
    }

    static void drawCentered(Canvas canvas, Bitmap bitmap, float x, float y) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f, null);
        }
    }
}
