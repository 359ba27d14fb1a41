/*
 * Stand-in for the outside editing library vip.frendy.edit.warp2 (not served by any registry):
 * loads the photo itself, fits it to the view, and magnifies a disc around each tap. Each tap is
 * one undo step.
 */
package vip.frendy.edit.warp2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.IOException;

public class Canvas2View extends View {

    public interface OnCanvasUpdatedListener {
        void OnCanvasUpdated();

        void OnEraserApplyed();
    }

    private static final int MAX_SIDE = 2048;
    private static final float MAGNIFY = 0.3f;

    private final History<int[]> history = new History<>();
    private OnCanvasUpdatedListener listener;
    private Bitmap photo, base, shown;
    private int[] out;
    private int w, h;
    private float left, top, downX, downY;
    private boolean original, nothing;

    public Canvas2View(Context context) {
        super(context);
    }

    public Canvas2View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Canvas2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCanvasUpdatedListener(OnCanvasUpdatedListener listener) {
        this.listener = listener;
    }

    /** Loads the photo at path, upright and at most MAX_SIDE pixels on a side. */
    public void setBackgroundResource(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        photo = BitmapFactory.decodeFile(path, options);
        if (photo == null) {
            return;
        }
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException ignored) {
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
        }
        base = null;
        if (getWidth() > 0 && getHeight() > 0) {
            fit();
        }
    }

    private void fit() {
        base = Raster.fit(photo, getWidth(), getHeight());
        w = base.getWidth();
        h = base.getHeight();
        out = Raster.pixels(base);
        shown = base.copy(Bitmap.Config.ARGB_8888, true);
        left = (getWidth() - w) / 2f;
        top = (getHeight() - h) / 2f;
        history.clear();
        invalidate();
    }

    public void setOriginal(boolean showOriginal) {
        original = showOriginal;
        invalidate();
    }

    public void drawNothing(boolean drawNothing) {
        nothing = drawNothing;
        invalidate();
    }

    public Bitmap generateBitmap() {
        if (base == null && photo != null) {
            fit();
        }
        return out == null ? null : Raster.toBitmap(out, w, h);
    }

    public void undo() {
        restore(history.undo(out));
    }

    public void redo() {
        restore(history.redo(out));
    }

    public boolean canBackward() {
        return history.canUndo();
    }

    public boolean canForward() {
        return history.canRedo();
    }

    private void restore(int[] pixels) {
        if (pixels != null) {
            out = pixels;
            shown.setPixels(out, 0, w, 0, 0, w, h);
            invalidate();
            updated();
        }
    }

    private void updated() {
        if (listener != null) {
            listener.OnCanvasUpdated();
        }
    }

    /** Magnifies the disc around (x, y) of the current image. */
    private void magnify(float x, float y) {
        float radius = Math.min(w, h) / 10f;
        int[] before = out.clone();
        history.push(before);
        out = before.clone();
        Raster.warp(before, out, w, h, Raster.box(x, y, radius, radius), Raster.bulge(x, y, radius, MAGNIFY));
        shown.setPixels(out, 0, w, 0, 0, w, h);
        invalidate();
        updated();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (base == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                float x = event.getX() - left, y = event.getY() - top;
                if (Math.hypot(event.getX() - downX, event.getY() - downY) <= slop && x >= 0 && y >= 0 && x < w && y < h) {
                    magnify(x, y);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        if (photo != null && base == null) {
            fit();
        } else if (base != null) {
            left = (width - w) / 2f;
            top = (height - h) / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!nothing && base != null) {
            canvas.drawBitmap(original ? base : shown, left, top, null);
        }
    }
}
