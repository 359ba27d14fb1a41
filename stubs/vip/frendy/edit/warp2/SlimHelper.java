/*
 * Stand-in for the outside editing library vip.frendy.edit.warp2 (not served by any registry):
 * an oval with four arrow handles that size it (dragging inside moves it); the strength pinches
 * the image inside it horizontally.
 */
package vip.frendy.edit.warp2;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class SlimHelper extends OvalMorpher {

    private static final int MOVE = 0, UP = 1, DOWN = 2, LEFT = 3, RIGHT = 4;
    private final Bitmap[] arrows = new Bitmap[5];

    public void setOpBitmap(Bitmap up, Bitmap down, Bitmap left, Bitmap right) {
        arrows[UP] = up;
        arrows[DOWN] = down;
        arrows[LEFT] = left;
        arrows[RIGHT] = right;
        invalidate();
    }

    private float handleX(int part) {
        return part == LEFT ? cx - a : part == RIGHT ? cx + a : cx;
    }

    private float handleY(int part) {
        return part == UP ? cy - b : part == DOWN ? cy + b : cy;
    }

    @Override
    void warpShapes() {
        Raster.warp(src, out, w, h, Raster.box(cx, cy, a, b),
                Raster.squeeze(cx, cy, a, b, Raster.clamp(strength / 100f, -0.5f, 0.5f)));
    }

    @Override
    void drawShapes(Canvas canvas, float left, float top) {
        drawOval(canvas, left, top, a, b);
        for (int part = UP; part <= RIGHT; part++) {
            drawCentered(canvas, arrows[part], left + handleX(part), top + handleY(part));
        }
    }

    @Override
    int hit(float x, float y) {
        for (int part = UP; part <= RIGHT; part++) {
            if (near(arrows[part], x, y, handleX(part), handleY(part))) {
                return part;
            }
        }
        return inside(x, y, a, b) ? MOVE : -1;
    }

    @Override
    void drag(int part, float x, float y, float dx, float dy) {
        if (part == UP || part == DOWN) {
            b = size(Math.abs(y - cy));
        } else if (part == LEFT || part == RIGHT) {
            a = size(Math.abs(x - cx));
        } else {
            cx += dx;
            cy += dy;
        }
    }
}
