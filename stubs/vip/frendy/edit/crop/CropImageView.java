// Stand-in for the editing library's vip.frendy.edit.crop.CropImageView (not served by any registry).
package vip.frendy.edit.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The image fitted in the view with a crop rectangle over it. Touch drags the rectangle by its inside, or resizes it
 * by a corner or an edge; with a fixed aspect ratio a resize keeps the ratio. The rectangle is kept in the image's
 * own pixels.
 */
public class CropImageView extends View {
    private static final int GUIDELINES_OFF = 0;
    private static final int GUIDELINES_ON_TOUCH = 1;

    private Bitmap bitmap;
    /** The crop rectangle in the bitmap's pixels. */
    private final RectF crop = new RectF();
    private final RectF shown = new RectF();
    private float scale = 1f;
    private int guidelines = GUIDELINES_ON_TOUCH;
    private boolean fixedRatio = false;
    private int ratioX = 1, ratioY = 1;

    /** Which sides a drag moves: all four for a move, else the touched corner or edge. */
    private boolean dragLeft, dragTop, dragRight, dragBottom;
    private boolean dragging = false;
    private float lastX, lastY;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint linePaint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
        shadePaint.setColor(0x99000000);
        linePaint.setColor(0x88FFFFFF);
        linePaint.setStrokeWidth(1);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCrop();
        invalidate();
    }

    /** 0: none, 1: while touched, 2: always. */
    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedRatio = fixed;
        if (fixed) {
            applyRatio();
        }
        invalidate();
    }

    public void setAspectRatio(int x, int y) {
        if (x <= 0 || y <= 0) {
            return;
        }
        ratioX = x;
        ratioY = y;
        if (fixedRatio) {
            applyRatio();
        }
        invalidate();
    }

    /** The crop rectangle of the source, in the source's pixels; null without an image. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int left = Math.max(0, Math.round(crop.left));
        int top = Math.max(0, Math.round(crop.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(crop.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(crop.height()));
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    private void resetCrop() {
        if (bitmap != null) {
            crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            if (fixedRatio) {
                applyRatio();
            }
        }
    }

    /** The largest rectangle of the ratio inside the image, centred on the present rectangle. */
    private void applyRatio() {
        if (bitmap == null) {
            return;
        }
        float ratio = (float) ratioX / ratioY;
        float w = bitmap.getWidth();
        float h = w / ratio;
        if (h > bitmap.getHeight()) {
            h = bitmap.getHeight();
            w = h * ratio;
        }
        float cx = Math.max(w / 2, Math.min(bitmap.getWidth() - w / 2, crop.centerX()));
        float cy = Math.max(h / 2, Math.min(bitmap.getHeight() - h / 2, crop.centerY()));
        crop.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    private boolean updateFit() {
        if (bitmap == null || bitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float left = (getWidth() - bitmap.getWidth() * scale) / 2f;
        float top = (getHeight() - bitmap.getHeight() * scale) / 2f;
        shown.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
        return true;
    }

    private RectF cropOnScreen() {
        return new RectF(shown.left + crop.left * scale, shown.top + crop.top * scale,
                shown.left + crop.right * scale, shown.top + crop.bottom * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!updateFit()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, shown, null);
        RectF r = cropOnScreen();
        canvas.drawRect(shown.left, shown.top, shown.right, r.top, shadePaint);
        canvas.drawRect(shown.left, r.bottom, shown.right, shown.bottom, shadePaint);
        canvas.drawRect(shown.left, r.top, r.left, r.bottom, shadePaint);
        canvas.drawRect(r.right, r.top, shown.right, r.bottom, shadePaint);
        canvas.drawRect(r, framePaint);
        if (guidelines != GUIDELINES_OFF && (guidelines != GUIDELINES_ON_TOUCH || dragging)) {
            for (int i = 1; i < 3; i++) {
                float x = r.left + r.width() * i / 3;
                float y = r.top + r.height() * i / 3;
                canvas.drawLine(x, r.top, x, r.bottom, linePaint);
                canvas.drawLine(r.left, y, r.right, y, linePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!updateFit()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                RectF r = cropOnScreen();
                float slop = 24 * getResources().getDisplayMetrics().density;
                dragLeft = Math.abs(x - r.left) < slop;
                dragRight = !dragLeft && Math.abs(x - r.right) < slop;
                dragTop = Math.abs(y - r.top) < slop;
                dragBottom = !dragTop && Math.abs(y - r.bottom) < slop;
                boolean edge = dragLeft || dragRight || dragTop || dragBottom;
                if (!edge && !r.contains(x, y)) {
                    return false;
                }
                if (!edge) {
                    dragLeft = dragTop = dragRight = dragBottom = true;
                }
                dragging = true;
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    drag((x - lastX) / scale, (y - lastY) / scale);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        invalidate();
        return true;
    }

    private void drag(float dx, float dy) {
        float maxW = bitmap.getWidth(), maxH = bitmap.getHeight();
        if (dragLeft && dragTop && dragRight && dragBottom) {
            dx = Math.max(-crop.left, Math.min(maxW - crop.right, dx));
            dy = Math.max(-crop.top, Math.min(maxH - crop.bottom, dy));
            crop.offset(dx, dy);
            return;
        }
        float min = Math.min(maxW, maxH) / 10f;
        RectF r = new RectF(crop);
        if (dragLeft) r.left = Math.max(0, Math.min(r.right - min, r.left + dx));
        if (dragRight) r.right = Math.min(maxW, Math.max(r.left + min, r.right + dx));
        if (dragTop) r.top = Math.max(0, Math.min(r.bottom - min, r.top + dy));
        if (dragBottom) r.bottom = Math.min(maxH, Math.max(r.top + min, r.bottom + dy));
        if (fixedRatio) {
            float ratio = (float) ratioX / ratioY;
            boolean byWidth = dragLeft || dragRight;
            float w = byWidth ? r.width() : r.height() * ratio;
            float h = w / ratio;
            // the side opposite the drag stays put; shrink until the rectangle fits the image
            float ax = dragLeft ? r.right : r.left;
            float ay = dragTop ? r.bottom : r.top;
            float roomW = dragLeft ? ax : maxW - ax;
            float roomH = dragTop ? ay : maxH - ay;
            if (w > roomW) { w = roomW; h = w / ratio; }
            if (h > roomH) { h = roomH; w = h * ratio; }
            if (!dragTop && !dragBottom) {
                ay = Math.max(0, Math.min(maxH - h, crop.centerY() - h / 2));
                r.top = ay;
                r.bottom = ay + h;
            } else if (dragTop) {
                r.top = ay - h;
                r.bottom = ay;
            } else {
                r.top = ay;
                r.bottom = ay + h;
            }
            if (dragLeft) {
                r.left = ax - w;
                r.right = ax;
            } else {
                r.left = ax;
                r.right = ax + w;
            }
        }
        crop.set(r);
    }
}
