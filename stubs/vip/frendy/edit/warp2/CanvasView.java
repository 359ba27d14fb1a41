/*
 * Stand-in for the outside editing library vip.frendy.edit.warp2 (not served by any registry):
 * the view the shape helpers draw on. It holds the photo fitted to the view and hands touches to
 * the attached helper.
 */
package vip.frendy.edit.warp2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CanvasView extends View {

    Bitmap base;
    Morpher helper;
    private float left, top;
    private boolean baseDrawing = true;

    public CanvasView(Context context) {
        super(context);
    }

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Fits a copy of the bitmap to the view; the copy becomes the base the helpers warp. */
    public Bitmap scaleToImage(Bitmap bitmap) {
        base = Raster.fit(bitmap, getWidth(), getHeight());
        place();
        invalidate();
        return base;
    }

    public void isBaseDrawingEnabled(boolean enabled) {
        baseDrawing = enabled;
        invalidate();
    }

    /** The warped image (the base where no helper has run) at the displayed size, as a new bitmap. */
    public Bitmap generateBitmap() {
        if (helper != null && helper.out != null) {
            return Raster.toBitmap(helper.out, helper.w, helper.h);
        }
        return base == null ? null : base.copy(Bitmap.Config.ARGB_8888, true);
    }

    private void place() {
        if (base != null) {
            left = (getWidth() - base.getWidth()) / 2f;
            top = (getHeight() - base.getHeight()) / 2f;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (base == null || base.isRecycled()) {
            return;
        }
        if (baseDrawing) {
            canvas.drawBitmap(base, left, top, null);
        }
        if (helper != null) {
            helper.draw(canvas, left, top);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (helper == null || helper.out == null) {
            return super.onTouchEvent(event);
        }
        return helper.touch(event.getActionMasked(), event.getX() - left, event.getY() - top);
    }
}
