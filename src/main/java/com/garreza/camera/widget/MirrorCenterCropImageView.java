/*
 * An ImageView that shows its drawable center-cropped and flipped left to right by building its
 * own image matrix when mirroring is on, and uses the stock CENTER_CROP otherwise.
 */
package com.garreza.camera.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MirrorCenterCropImageView extends AppCompatImageView {

    private boolean mIsMirror = false;

    public MirrorCenterCropImageView(Context context) {
        super(context);
    }

    public MirrorCenterCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The matrix is rebuilt only in setFrame, so turning mirroring on takes effect at the next
     * layout.
     */
    public void setMirror(boolean isMirror){
        mIsMirror = isMirror;
        if(isMirror) {
            setScaleType(ImageView.ScaleType.MATRIX);
        }else{
            setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if(mIsMirror) {
            setMirrorCenterCropMatrix();
        }
        return super.setFrame(l, t, r, b);
    }

    private void setMirrorCenterCropMatrix() {

        if (getDrawable() == null) {
            return;
        }
        Matrix matrix = new Matrix();

        int dw = getDrawable().getIntrinsicWidth();
        int dh = getDrawable().getIntrinsicHeight();
        int vw = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (dw == 0 || dh == 0) {
            return;
        }

        float scale;

        // Scale in Y direction to fit Y.
        if (dw  * vh > vw * dh) {
            scale = (float) vh / (float) dh;
        } else {
            // Scale in X direction to fit X.
            scale = (float) vw / (float) dw;
        }
        // Centres the drawable in the view, then scales by -scale in x about the view centre,
        // which mirrors it horizontally and keeps it centred.
        matrix.postTranslate((vw - dw) * 0.5f, (vh - dh) * 0.5f);
        matrix.postScale(-scale, scale, vw * 0.5f, vh * 0.5f);
        setImageMatrix(matrix);
    }
}
