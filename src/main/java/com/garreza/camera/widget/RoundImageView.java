/*
 * Corner radii are read from layout attributes in init and applied in onDraw as a clip path on
 * every frame, before the image itself is drawn.
 */
package com.garreza.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.garreza.camera.R;

/**
 * 自定义Imageview，可以自定义四个角的圆角
 */
public class RoundImageView extends AppCompatImageView {

    private float leftTop;
    private float rightTop;
    private float leftBottom;
    private float rightBottom;
    /**
     * Every corner defaults to 4 px; the one-argument constructor does not call init, so views
     * built in code keep these values.
     */
    private float[] radii = {4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f};

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomRoundImageView, defStyleAttr, 0);
        // Attributes are read by their index within the styleable: 0 bottom-left, 1 top-left, 2
        // bottom-right, 3 top-right, each defaulting to 4 px when absent.
        leftTop = a.getDimension(1, 4.0f);
        rightTop = a.getDimension(3, 4.0f);
        leftBottom = a.getDimension(0, 4.0f);
        rightBottom = a.getDimension(2, 4.0f);
        // Each corner takes an x and y radius pair in this array, eight values in all, in the order
        // top-left, top-right, bottom-right, bottom-left.
        radii = new float[]{leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom};
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //求出圆角裁切区域
        Path path = new Path();

        // The clip covers the whole view and ignores padding, and the path is rebuilt on every
        // draw.
        int w = getWidth();
        int h = getHeight();

        //绘制圆角矩形
        path.addRoundRect(new RectF(0, 0, w, h), radii, Path.Direction.CW);

        //裁切圆角区域
        canvas.clipPath(path);
        // The image is drawn after clipPath, so anything outside the rounded corners is cut away.
        super.onDraw(canvas);
    }


}
