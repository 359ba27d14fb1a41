/*
 * Stand-in for the outside editing library vip.frendy.edit.warp2 (not served by any registry):
 * what the helpers share. A helper warps the CanvasView's base into its own pixels and draws them.
 */
package vip.frendy.edit.warp2;

import android.graphics.Bitmap;
import android.graphics.Canvas;

abstract class Morpher {

    CanvasView view;
    int w, h;
    int[] src, out;
    private Bitmap shown;
    private boolean original;

    public void attachCanvasView(CanvasView canvasView) {
        if (view != null && view != canvasView) {
            view.helper = null;
        }
        view = canvasView;
        view.helper = this;
    }

    /** Takes the view's base as the unwarped image and starts over from it. */
    public void initMorpher() {
        if (view == null || view.base == null) {
            return;
        }
        w = view.base.getWidth();
        h = view.base.getHeight();
        src = Raster.pixels(view.base);
        out = src.clone();
        shown = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        start();
        render();
    }

    public void setOriginal(boolean showOriginal) {
        original = showOriginal;
        invalidate();
    }

    /** Sets the starting state once the image size is known. */
    void start() {
    }

    /** Recomputes out from src; the default shows out as it is. */
    void render() {
        publish();
    }

    void publish() {
        shown.setPixels(out, 0, w, 0, 0, w, h);
        invalidate();
    }

    void invalidate() {
        if (view != null) {
            view.invalidate();
        }
    }

    void draw(Canvas canvas, float left, float top) {
        if (out == null) {
            return;
        }
        canvas.drawBitmap(original ? view.base : shown, left, top, null);
        if (!original) {
            drawOverlay(canvas, left, top);
        }
    }

    void drawOverlay(Canvas canvas, float left, float top) {
    }

    abstract boolean touch(int action, float x, float y);
}
