// Stands in for the PhotoView library's PhotoView: an ImageView that reports a single tap on the
// image with its position relative to the image (no zooming).
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private OnPhotoTapListener photoTapListener;
    private final GestureDetector detector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Reports on every tap-up, while the library's PhotoView waits until a double tap,
                // which zooms there, is ruled out.
                return reportTap(e.getX(), e.getY());
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private boolean reportTap(float x, float y) {
        Drawable drawable = getDrawable();
        if (photoTapListener == null || drawable == null) return false;
        RectF shown;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            shown = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            getImageMatrix().mapRect(shown);
            shown.offset(getPaddingLeft(), getPaddingTop());
        } else {
            // Without an intrinsic size the drawable fills the content area.
            shown = new RectF(getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        }
        // Taps outside the image are dropped, while the library passes them to an
        // OnOutsidePhotoTapListener.
        if (!shown.contains(x, y)) return false;
        photoTapListener.onPhotoTap(this, (x - shown.left) / shown.width(), (y - shown.top) / shown.height());
        return true;
    }
}
