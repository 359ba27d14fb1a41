/*
 * Draws a circular countdown: a filled oval, a stroked arc that shrinks clockwise from the top as
 * time runs out, and the remaining whole seconds as a centred number. A CountDownTimer updates
 * mCurrent on each tick, refreshes the digit text and invalidates, so onDraw reads mCurrent,
 * mCountDown and mStrNum on every frame. pause saves the remaining time in mRestore and resume
 * starts a new timer from it. When the timer runs out, the view sets its finished state and tells
 * the listener.
 */
package com.garreza.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.garreza.camera.R;

public class CountDownNumView extends View {

    /**
     * Called from the timer's onFinish, after the view has set its finished state and queued a
     * redraw.
     */
    public interface Listener {

        public void onFinish();
    }

    private static final long DEFAULT_COUNT_DOWN = 3000;

    private Paint mBgPaint;
    private Paint mStrokePaint;
    private TextPaint mTextPaint;
    private int mStrokeWidth;

    private CountDownTimer mTimer;
    private long mCountDown = DEFAULT_COUNT_DOWN;
    /**
     * Milliseconds left, counting from mCountDown down to 0; it drives both the arc and the digit.
     */
    private long mCurrent;
    /**
     * Time saved by pause for resume; 0 means nothing is saved.
     */
    private long mRestore;

    private String mStrNum;

    private boolean mIsCountingDown = false;
    private boolean mIsFinish = false;

    private RectF mRectBg = new RectF();
    private Rect mRectTxt = new Rect();

    private Listener mListener;

    public CountDownNumView(Context context) {
        super(context);
        init(context);
    }

    public CountDownNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountDownNumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        mBgPaint.setColor(ContextCompat.getColor(context, R.color.color_bg_countdown));
        mBgPaint.setStyle(Paint.Style.FILL);

        mStrokeWidth = context.getResources().getDimensionPixelSize(R.dimen.stroke_width_countdown);

        mStrokePaint.setColor(ContextCompat.getColor(context, R.color.color_stroke_countdown));
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setStrokeCap(Paint.Cap.SQUARE);

        mTextPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.text_size_countdown));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.colorWhite));

        // Starts the digit at the full count, so 3000 ms shows "3" before start is called.
        mStrNum = String.valueOf((int) Math.ceil(mCountDown / 1000f));
        mTextPaint.getTextBounds(mStrNum, 0, mStrNum.length(), mRectTxt);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void start() {
        mCurrent = mCountDown;
        intervalStart();
    }

    /**
     * Unlike start, this clears the finished flag first, so isFinish and hasRestore read as a
     * fresh run.
     */
    public void restart() {
        mIsFinish = false;
        start();
    }

    /**
     * Continues from the time saved by pause, then clears the saved value so hasRestore turns
     * false.
     */
    public void resume() {
        mCurrent = mRestore;
        mRestore = 0;
        intervalStart();
    }

    private void intervalStart() {
        stop();
        mIsCountingDown = true;
        // Each call cancels the running timer and builds a new one. A 40 ms tick gives about 25
        // redraws a second, so the arc shrinks smoothly.
        mTimer = new CountDownTimer(mCurrent, 40) {

            @Override
            public void onTick(long millisUntilFinished) {
                mCurrent = millisUntilFinished;
                checkTextNumChange();
                invalidate();
            }

            @Override
            public void onFinish() {
                // Set to 0 rather than left at the last tick's value, so the arc is drawn empty
                // and the digit becomes "0".
                mCurrent = 0;
                mIsCountingDown = false;
                mIsFinish = true;
                checkTextNumChange();
                invalidate();
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        };
        mTimer.start();
    }

    /**
     * Saves mCurrent as last written by onTick, so resume continues from about where the arc
     * stopped.
     */
    public void pause() {
        mRestore = mCurrent;
        stop();
    }

    /**
     * True only after a pause that left time remaining and before the count has finished.
     */
    public boolean hasRestore() {
        return mRestore != 0 && !mIsFinish;
    }

    /**
     * Cancels the timer but keeps mCurrent and does not redraw, so the arc stays frozen where it
     * was last drawn.
     */
    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mIsCountingDown = false;
    }

    public boolean isCountingDown() {
        return mIsCountingDown;
    }

    public boolean isFinish() {
        return mIsFinish;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int l = getPaddingLeft();
        int t = getPaddingTop();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();

        mRectBg.left = l;
        mRectBg.top = t;
        mRectBg.right = l + w;
        mRectBg.bottom = t + h;
        canvas.drawOval(mRectBg, mBgPaint);

        // Insets the oval by half the stroke width so the arc's stroke lies inside the view rather
        // than being cut off at its edges.
        mRectBg.left += mStrokeWidth / 2;
        mRectBg.right -= mStrokeWidth / 2;
        mRectBg.top += mStrokeWidth / 2;
        mRectBg.bottom -= mStrokeWidth / 2;

        // The fraction of time left times 360: with 1500 ms of 3000 left, the sweep is 180
        // degrees, drawn clockwise from -90, which is the top.
        int sweepAngle = (int) (360 * (mCurrent * 1f / mCountDown));
        canvas.drawArc(mRectBg, -90.0f, sweepAngle, false, mStrokePaint);
        // Baseline at t + (textHeight + h) / 2 centres the digit vertically. With no padding, h = 100
        // and a 40 px tall digit, the baseline is at 70.
        canvas.drawText(mStrNum, l + w / 2, t + ((mRectTxt.height() + h) / 2), mTextPaint);
    }

    /**
     * Rounds up to whole seconds, so 2001 ms shows "3" and 2000 ms shows "2". Text bounds are
     * measured again only when the string changes.
     */
    private void checkTextNumChange() {
        String strNewNum = String.valueOf((int) Math.ceil(mCurrent / 1000f));
        if (!strNewNum.equals(mStrNum)) {
            mTextPaint.getTextBounds(strNewNum, 0, strNewNum.length(), mRectTxt);
            mStrNum = strNewNum;
        }
    }
}
