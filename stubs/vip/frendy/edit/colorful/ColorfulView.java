// Stand-in for the editing library's vip.frendy.edit.colorful.ColorfulView (not served by any registry).
package vip.frendy.edit.colorful;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import vip.frendy.edit.common.BrushView;

/** Strokes tint the photo with the chosen colour (its alpha says how strongly); eraser strokes take it off. */
public class ColorfulView extends BrushView {
    public interface OnPathColorUpdatedListener {
        void OnPathColorUpdated();

        void OnPathEraserApplyed();
    }

    private static final int MAX_SIDE = 2048;

    private Bitmap tint;
    private Canvas tintCanvas;
    private int color;
    private boolean paintEnable = true;
    private ColorfulUtils.Type type = ColorfulUtils.Type.COLOR;
    private OnPathColorUpdatedListener listener;

    public ColorfulView(Context context) {
        super(context);
    }

    public ColorfulView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the photo at path (downsampled to at most 2048 px a side). */
    public void setBackgroundResource(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return;
        }
        tint = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        tintCanvas = new Canvas(tint);
        setPhoto(bitmap);
    }

    public void changeColor(int color) {
        this.color = color;
    }

    public void setPaintEnable(boolean enable) {
        paintEnable = enable;
    }

    public void setPaintType(ColorfulUtils.Type type) {
        this.type = type;
    }

    public void setOnPathColorUpdatedListener(OnPathColorUpdatedListener listener) {
        this.listener = listener;
    }

    public void setWidth(int width) {
        setBrushWidth(width);
    }

    public void clearColorPath() {
        if (tint != null) {
            clearStrokes();
        }
    }

    /** The photo with its tint, a new bitmap. */
    public Bitmap getColorBitmap() {
        if (photo == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        drawPicture(new Canvas(out));
        return out;
    }

    @Override
    protected void resetLayer() {
        tint.eraseColor(0);
    }

    @Override
    protected void paintStroke(Canvas layer, Path path, Stroke stroke) {
        Paint paint = brushPaint(stroke);
        paint.setColor(stroke.color);
        paint.setXfermode(new PorterDuffXfermode(stroke.eraser ? PorterDuff.Mode.CLEAR : PorterDuff.Mode.SRC));
        layer.drawPath(path, paint);
    }

    @Override
    protected Canvas layerCanvas() {
        return tintCanvas;
    }

    @Override
    protected void drawPicture(Canvas canvas) {
        canvas.drawBitmap(photo, 0, 0, null);
        canvas.drawBitmap(tint, 0, 0, null);
    }

    @Override
    protected boolean canPaint() {
        return paintEnable && tint != null;
    }

    @Override
    protected boolean isEraser() {
        return type == ColorfulUtils.Type.ERASER;
    }

    @Override
    protected int brushColor() {
        return color;
    }

    @Override
    protected void onStrokesChanged(boolean eraserStroke) {
        if (listener != null) {
            listener.OnPathColorUpdated();
            if (eraserStroke) {
                listener.OnPathEraserApplyed();
            }
        }
    }
}
