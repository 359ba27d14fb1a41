/*
 * Stand-in for the outside editing library vip.frendy.edit.warp2 (not served by any registry):
 * liquify. A drag pushes the pixels under the finger along it; each drag is one undo step.
 */
package vip.frendy.edit.warp2;

import android.view.MotionEvent;

/**
 * Liquify tool over the pixel array out: ACTION_DOWN saves a copy as an undo step, each
 * ACTION_MOVE pushes pixels within radius (min(w, h) / 8, set in start) along the drag and
 * publishes, and any other action notifies the listener if something moved, else drops that step.
 */
public class WarpHelper extends Morpher {

    public interface OnWarpCanvasDrawListener {
        void onWarpCanvasDrawed();
    }

    private final History<int[]> history = new History<>();
    private OnWarpCanvasDrawListener listener;
    private float radius, lastX, lastY;
    private boolean moved;

    public void setOnWarpCanvasDrawListener(OnWarpCanvasDrawListener listener) {
        this.listener = listener;
    }

    public boolean isAttached() {
        return view != null;
    }

    @Override
    void start() {
        radius = Math.min(w, h) / 8f;
        history.clear();
    }

    public void undo() {
        restore(history.undo(out));
    }

    public void redo() {
        restore(history.redo(out));
    }

    public boolean isUndoActive() {
        return history.canUndo();
    }

    public boolean isRedoActive() {
        return history.canRedo();
    }

    private void restore(int[] pixels) {
        if (pixels != null) {
            out = pixels;
            publish();
            notifyDrawn();
        }
    }

    private void notifyDrawn() {
        if (listener != null) {
            listener.onWarpCanvasDrawed();
        }
    }

    @Override
    boolean touch(int action, float x, float y) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                history.push(out.clone());
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (x != lastX || y != lastY) {
                    push(lastX, lastY, x - lastX, y - lastY);
                    moved = true;
                    publish();
                }
                break;
            default:
                if (moved) {
                    notifyDrawn();
                } else {
                    history.drop();
                }
                moved = false;
                return true;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** Moves the content around (cx, cy) by (mx, my), fading out towards the radius. */
    private void push(final float cx, final float cy, final float mx, final float my) {
        final float r2 = radius * radius, m2 = mx * mx + my * my;
        int[] before = out.clone();
        Raster.warp(before, out, w, h, Raster.box(cx, cy, radius, radius), new Raster.Mapping() {
            @Override
            public boolean map(float x, float y, float[] xy) {
                float d2 = (x - cx) * (x - cx) + (y - cy) * (y - cy);
                if (d2 >= r2) {
                    return false;
                }
                float f = (r2 - d2) / (r2 - d2 + m2);
                f *= f;
                xy[0] = x - f * mx;
                xy[1] = y - f * my;
                return true;
            }
        });
    }
}
