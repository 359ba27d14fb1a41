// Part of the stand-in for the editing library (vip.frendy.edit, not served by any registry): the finger brush that
// ScaleMosaicView and ColorfulView share.
package vip.frendy.edit.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo fitted in the view that finger strokes paint on. Strokes are kept in the photo's pixels so that undo and
 * redo replay them; a subclass says how a stroke paints its layer and how the layer is shown.
 */
public abstract class BrushView extends View {
    protected static class Stroke {
        public final Path path = new Path();
        public float width;
        public boolean eraser;
        public int color;
    }

    protected Bitmap photo;
    private final List<Stroke> strokes = new ArrayList<>();
    private int applied = 0;
    private Stroke current;
    private float lastX, lastY;
    private final Matrix fit = new Matrix();
    private final Matrix unfit = new Matrix();
    private int brushWidth = 30;
    private int circleR = 40;
    private boolean showCircle = false;
    private boolean touching = false;
    private float touchX, touchY;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushView(Context context) {
        this(context, null);
    }

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2);
        circlePaint.setColor(Color.WHITE);
    }

    /** Clears the layer to its state before any stroke. */
    protected abstract void resetLayer();

    /** Paints a stroke (in photo pixels) onto the layer. */
    protected abstract void paintStroke(Canvas layer, Path path, Stroke stroke);

    /** The canvas of the layer strokes paint on. */
    protected abstract Canvas layerCanvas();

    /** Draws the photo with its layer, in photo pixels. */
    protected abstract void drawPicture(Canvas canvas);

    /** The kind of stroke that a touch starts now; false when painting is off. */
    protected abstract boolean canPaint();

    protected abstract boolean isEraser();

    protected abstract int brushColor();

    /** After a stroke ends, or undo or redo ran. */
    protected abstract void onStrokesChanged(boolean eraserStroke);

    protected void setPhoto(Bitmap bitmap) {
        photo = bitmap;
        strokes.clear();
        applied = 0;
        requestLayout();
        invalidate();
    }

    public void setBrushWidth(int width) {
        brushWidth = width;
    }

    public void setTouchCircleR(int r) {
        circleR = r;
    }

    public void showTouchCircle(boolean show) {
        showCircle = show;
        invalidate();
    }

    public boolean canForward() {
        return applied < strokes.size();
    }

    public boolean canBackward() {
        return applied > 0;
    }

    public void forward() {
        if (canForward()) {
            applied++;
            replay();
            onStrokesChanged(false);
        }
    }

    public void backward() {
        if (canBackward()) {
            applied--;
            replay();
            onStrokesChanged(false);
        }
    }

    protected void clearStrokes() {
        strokes.clear();
        applied = 0;
        replay();
    }

    private void replay() {
        resetLayer();
        Canvas canvas = layerCanvas();
        for (int i = 0; i < applied; i++) {
            paintStroke(canvas, strokes.get(i).path, strokes.get(i));
        }
        invalidate();
    }

    private boolean updateFit() {
        if (photo == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float scale = Math.min((float) getWidth() / photo.getWidth(), (float) getHeight() / photo.getHeight());
        fit.setScale(scale, scale);
        fit.postTranslate((getWidth() - photo.getWidth() * scale) / 2f, (getHeight() - photo.getHeight() * scale) / 2f);
        fit.invert(unfit);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!updateFit()) {
            return;
        }
        canvas.save();
        canvas.concat(fit);
        drawPicture(canvas);
        canvas.restore();
        if (touching) {
            canvas.drawCircle(touchX, touchY, circleR, circlePaint);
        } else if (showCircle) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, circleR, circlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (photo == null || !canPaint() || !updateFit()) {
            return false;
        }
        float[] p = {event.getX(), event.getY()};
        unfit.mapPoints(p);
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                current = new Stroke();
                current.width = brushWidth * unfit.mapRadius(1f);
                current.eraser = isEraser();
                current.color = brushColor();
                current.path.moveTo(p[0], p[1]);
                lastX = p[0];
                lastY = p[1];
                while (strokes.size() > applied) {
                    strokes.remove(strokes.size() - 1);
                }
                segment(p[0] + 0.01f, p[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(p[0], p[1]);
                    segment(p[0], p[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (current != null) {
                    current.path.lineTo(p[0], p[1]);
                    segment(p[0], p[1]);
                    strokes.add(current);
                    applied = strokes.size();
                    boolean eraser = current.eraser;
                    current = null;
                    onStrokesChanged(eraser);
                }
                break;
        }
        invalidate();
        return true;
    }

    private void segment(float x, float y) {
        Path piece = new Path();
        piece.moveTo(lastX, lastY);
        piece.lineTo(x, y);
        paintStroke(layerCanvas(), piece, current);
        lastX = x;
        lastY = y;
    }

    /** A paint for a round brush of the stroke's width. */
    protected static Paint brushPaint(Stroke stroke) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(stroke.width);
        return paint;
    }
}
