/*
 * Draws a scan effect: a bitmap scaled to the view's width slides down from just above the top
 * edge until it has passed the bottom, and a filled background follows behind it. A Runnable
 * posted on the view's queue advances mPercent every SCAN_INTERVAL ms and invalidates the view.
 * start() restarts from 0, pause() stops the loop and remembers the progress, and resume()
 * continues from that progress only if pause() stopped a running scan. Progress and completion
 * reach the Callback from the same loop.
 */
package com.garreza.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.garreza.camera.R;

/**
 * 描述：扫描界面效果
 */
public class ScanView extends View {
    private Paint mBgPaint;//背景画笔
    private Paint mScanPaint;//扫描画笔
    /**
     * Decoded once in init and drawn on every frame; onDraw divides by its width, so the resource
     * must decode to a non-empty bitmap.
     */
    private Bitmap mBmpScan;//扫描屏图片
    private Rect mRectSrc;
    private Rect mRectDst;
    private float mPercent;//扫描已完成比例
    /**
     * Progress saved by pause() while a scan is running; resume() restores it.
     */
    private float mRestorePercent;
    private static final float MAX_SCAN_VALUE = 1.0f;
    /**
     * About 1/240, so a full pass takes roughly 240 ticks of 50 ms, about 12 seconds.
     */
    private static final float SCAN_SPEED_PER_INTERVAL = 0.00416667F;//扫描最大值为1，每次刷新前进的比例
    private static final long SCAN_INTERVAL = 50;//每隔一定时间扫描一次
    private boolean mFinish = false;//是否扫描完毕
    private boolean mHasRestore = false;//是否触发过暂停
    private boolean mIsScanning = false;//是否正在扫描绘制刷新
    private Callback mCallback;//回调

    public ScanView(Context context) {
        super(context);
        init(context);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//设置抗锯齿画笔
        mBgPaint.setColor(ContextCompat.getColor(context, R.color.bg_scan));
        mBgPaint.setStyle(Paint.Style.FILL);//设置画笔样式为实心
        mScanPaint = new Paint();
        mBmpScan = BitmapFactory.decodeResource(context.getResources(), R.mipmap.scan_screen);//扫描屏
        mRectSrc = new Rect();
        mRectDst = new Rect();
    }

    /**
     * 自定义绘制图案
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int bitmapWidth = mBmpScan.getWidth();
        int bitmapHeight = mBmpScan.getHeight();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();//绘制区域的宽度
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();//绘制区域的高度
        // Height of the bitmap scaled to the canvas width with its aspect ratio kept: a 1080-wide
        // canvas and a 360x120 bitmap give 360.
        int scaledBitmapHeight = canvas.getWidth() * bitmapHeight / bitmapWidth;//扫描屏图片等比例放大后的高度
        // The bitmap travels viewHeight plus its own height, so at 0 it sits just above the top
        // and at 1 its top reaches viewHeight. With viewHeight 1000, scaled height 200 and
        // mPercent 0.5, the bottom is 600 and the image spans 400 to 600.
        int imageBottom = (int) (mPercent * (viewHeight + scaledBitmapHeight));//图片下边界
        // The background fills everything the bitmap has passed, clamped to the canvas height once
        // the image bottom moves below it.
        canvas.drawRect(0, 0, viewWidth, Math.min(imageBottom, canvas.getHeight()), mBgPaint);
        mRectDst.left = 0;
        mRectDst.right = canvas.getWidth();
        mRectDst.top = imageBottom - scaledBitmapHeight;
        mRectDst.bottom = imageBottom;
        mRectSrc.left = 0;
        mRectSrc.top = 0;
        mRectSrc.right = bitmapWidth;
        mRectSrc.bottom = bitmapHeight;
        canvas.drawBitmap(mBmpScan, mRectSrc, mRectDst, mScanPaint);//在画布上绘制图片
    }

    /**
     * 从0开始扫描
     */
    public void start() {
        mPercent = 0;
        mFinish = false;
        // Removing any pending tick first keeps a repeated start() from running two loops at once.
        removeCallbacks(mRunnableScan);
        intervalStartScan();
    }

    /**
     * 恢复之前的扫描
     */
    public void resume() {
        if (mFinish) {
            return;
        }
        // Only a pause during a running scan sets mHasRestore, so resume() does nothing before any
        // scan has started.
        if (mHasRestore) {
            mPercent = mRestorePercent;
            mHasRestore = false;
            intervalStartScan();
        }
    }

    private void intervalStartScan() {
        mIsScanning = true;
        post(mRunnableScan);
    }

    private Runnable mRunnableScan = new Runnable() {
        @Override
        public void run() {
            scan();
            // scan() clears mIsScanning on the tick that reaches the end, which stops the
            // reposting.
            if (mIsScanning) {
                postDelayed(mRunnableScan, SCAN_INTERVAL);
            }
        }
    };

    public void pause() {
        // Progress is saved only while the loop is running, so a second pause() in a row leaves
        // the restore point unchanged.
        if (mIsScanning) {
            mHasRestore = true;
            mRestorePercent = mPercent;
        }
        removeCallbacks(mRunnableScan);
        mIsScanning = false;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    private void scan() {
        mPercent += SCAN_SPEED_PER_INTERVAL;
        invalidate();
        // On the final tick only onScanFinish is called, not onScanProgress; mPercent may exceed
        // 1.0 by part of a step.
        if (mPercent >= MAX_SCAN_VALUE) {
            mIsScanning = false;
            mFinish = true;
            if (mCallback != null) {
                mCallback.onScanFinish();
            }
        } else if (mCallback != null) {
            mCallback.onScanProgress(mPercent);
        }
    }

    public interface Callback {
        void onScanFinish();

        void onScanProgress(float percent);
    }
}
