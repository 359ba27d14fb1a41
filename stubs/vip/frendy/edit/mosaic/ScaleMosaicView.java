// Stand-in for the editing library's vip.frendy.edit.mosaic.ScaleMosaicView (not served by any registry).
package vip.frendy.edit.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import vip.frendy.edit.common.BrushView;

/** Finger strokes reveal the mosaic layer over the photo, or in eraser mode the photo again. */
public class ScaleMosaicView extends BrushView {
    public interface OnPathMosaicUpdatedListener {
        void OnPathMosaicUpdated();

        void OnPathEraserApplyed();
    }

    private Bitmap mosaic;
    private Bitmap result;
    private Canvas resultCanvas;
    private MosaicUtil.MosaicType type = MosaicUtil.MosaicType.MOSAIC;
    private OnPathMosaicUpdatedListener listener;

    public ScaleMosaicView(Context context) {
        super(context);
    }

    public ScaleMosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMosaicBackgroundResource(Bitmap bitmap) {
        result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        resultCanvas = new Canvas(result);
        setPhoto(bitmap);
    }

    public void setMosaicResource(Bitmap bitmap) {
        mosaic = bitmap;
    }

    public void setMosaicType(MosaicUtil.MosaicType type) {
        this.type = type;
    }

    public void setOnPathMosaicUpdatedListener(OnPathMosaicUpdatedListener listener) {
        this.listener = listener;
    }

    public void setMosaicBrushWidth(int width) {
        setBrushWidth(width);
    }

    /** The photo with its strokes at the photo's size; a new bitmap for the caller to recycle. */
    public Bitmap getMosaicBitmap() {
        return result == null ? null : result.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    protected void resetLayer() {
        resultCanvas.drawBitmap(photo, 0, 0, null);
    }

    @Override
    protected void paintStroke(Canvas layer, Path path, Stroke stroke) {
        Bitmap source = stroke.eraser ? photo : mosaic;
        Paint paint = brushPaint(stroke);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        layer.drawPath(path, paint);
    }

    @Override
    protected Canvas layerCanvas() {
        return resultCanvas;
    }

    @Override
    protected void drawPicture(Canvas canvas) {
        canvas.drawBitmap(result, 0, 0, null);
    }

    @Override
    protected boolean canPaint() {
        return mosaic != null && result != null;
    }

    @Override
    protected boolean isEraser() {
        return type == MosaicUtil.MosaicType.ERASER;
    }

    @Override
    protected int brushColor() {
        return 0;
    }

    @Override
    protected void onStrokesChanged(boolean eraserStroke) {
        if (listener != null) {
            listener.OnPathMosaicUpdated();
            if (eraserStroke) {
                listener.OnPathEraserApplyed();
            }
        }
    }
}
