/*
 * Stand-in for the outside editing library vip.frendy.edit.warp2 (not served by any registry):
 * a mesh warp view. Each mesh vertex holds the source position shown there; a drag pushes the
 * vertices within the radius along it (by strength tenths of the drag) and the image follows.
 * Each drag is one undo step.
 */
package vip.frendy.edit.warp2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ThinFaceView extends View {

    public interface OnCanvasUpdatedListener {
        void OnCanvasUpdated();

        void OnEraserApplyed();
    }

    private final History<float[][]> history = new History<>();
    private OnCanvasUpdatedListener listener;
    private Bitmap base, shown;
    private int[] src, out;
    private int w, h, mesh;
    private float left, top, radius, strength, cellW, cellH, lastX, lastY;
    private float[][] grid;
    private boolean original, moved;

    public ThinFaceView(Context context) {
        super(context);
    }

    public ThinFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThinFaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCanvasUpdatedListener(OnCanvasUpdatedListener listener) {
        this.listener = listener;
    }

    /** Fits a copy of the bitmap to the view; the copy is the unwarped image. */
    public Bitmap scaleToImage(Bitmap bitmap) {
        base = Raster.fit(bitmap, getWidth(), getHeight());
        w = base.getWidth();
        h = base.getHeight();
        src = Raster.pixels(base);
        out = src.clone();
        shown = base.copy(Bitmap.Config.ARGB_8888, true);
        place();
        invalidate();
        return base;
    }

    /** A mesh of meshSize x meshSize cells; a drag moves the vertices within radius pixels. */
    public void initMorpher(int meshSize, int radius, int strength) {
        if (base == null) {
            return;
        }
        mesh = Math.max(1, meshSize);
        this.radius = radius;
        this.strength = strength;
        cellW = w / (float) mesh;
        cellH = h / (float) mesh;
        int n = mesh + 1;
        grid = new float[2][n * n];
        for (int row = 0; row < n; row++) {
            for (int col = 0; col < n; col++) {
                grid[0][row * n + col] = col * cellW;
                grid[1][row * n + col] = row * cellH;
            }
        }
        history.clear();
        render(new Rect(0, 0, w, h));
    }

    public void setOriginal(boolean showOriginal) {
        original = showOriginal;
        invalidate();
    }

    public Bitmap generateBitmap() {
        return out == null ? null : Raster.toBitmap(out, w, h);
    }

    public void undo() {
        restore(history.undo(grid));
    }

    public void redo() {
        restore(history.redo(grid));
    }

    public boolean isUndoActive() {
        return history.canUndo();
    }

    public boolean isRedoActive() {
        return history.canRedo();
    }

    private void restore(float[][] state) {
        if (state != null) {
            grid = state;
            render(new Rect(0, 0, w, h));
            updated();
        }
    }

    private void updated() {
        if (listener != null) {
            listener.OnCanvasUpdated();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (grid == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX() - left, y = event.getY() - top;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                history.push(new float[][]{grid[0].clone(), grid[1].clone()});
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (x != lastX || y != lastY) {
                    push(x, y, x - lastX, y - lastY);
                    moved = true;
                }
                break;
            default:
                if (moved) {
                    updated();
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

    /** Vertices near (x, y) now show what lay a share of (dx, dy) behind them. */
    private void push(float x, float y, float dx, float dy) {
        int n = mesh + 1;
        float r2 = radius * radius, share = strength / 10f;
        for (int i = 0; i < n * n; i++) {
            float vx = (i % n) * cellW - x, vy = (i / n) * cellH - y;
            float d2 = vx * vx + vy * vy;
            if (d2 < r2) {
                float f = (1f - d2 / r2) * (1f - d2 / r2) * share;
                grid[0][i] -= dx * f;
                grid[1][i] -= dy * f;
            }
        }
        render(Raster.box(x, y, radius + cellW, radius + cellH));
    }

    private void render(Rect box) {
        final int n = mesh + 1;
        final float[] gx = grid[0], gy = grid[1];
        if (!box.intersect(0, 0, w, h)) {
            return;
        }
        Raster.warp(src, out, w, h, box, new Raster.Mapping() {
            @Override
            public boolean map(float x, float y, float[] xy) {
                float fc = Math.min(x / cellW, mesh - 0.001f), fr = Math.min(y / cellH, mesh - 0.001f);
                int c = (int) fc, r = (int) fr;
                float u = fc - c, v = fr - r;
                int i = r * n + c;
                xy[0] = (gx[i] * (1 - u) + gx[i + 1] * u) * (1 - v) + (gx[i + n] * (1 - u) + gx[i + n + 1] * u) * v;
                xy[1] = (gy[i] * (1 - u) + gy[i + 1] * u) * (1 - v) + (gy[i + n] * (1 - u) + gy[i + n + 1] * u) * v;
                return true;
            }
        });
        shown.setPixels(out, box.top * w + box.left, w, box.left, box.top, box.width(), box.height());
        invalidate();
    }

    private void place() {
        if (base != null) {
            left = (getWidth() - w) / 2f;
            top = (getHeight() - h) / 2f;
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        place();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (base != null && !base.isRecycled()) {
            canvas.drawBitmap(original ? base : shown, left, top, null);
        }
    }
}
