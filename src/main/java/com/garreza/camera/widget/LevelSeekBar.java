/*
 * A five-position level picker built from an inflated layout of five dot images; the chosen level
 * shows a red dot and the others show gray ones. A touch down or move is mapped to a dot by
 * comparing screen coordinates. The matching level id goes to the private updateLevelButton, which
 * repaints all five images and calls the listener only for touch input. Setting the level from
 * code takes the same path without notifying the listener.
 */
package com.garreza.camera.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garreza.camera.R;

public class LevelSeekBar extends FrameLayout {

    public interface OnSeekBarLevelChangeListener {

        void onSeekBarLevelChanged(int index);
    }

    private ImageView mLevel0;
    private ImageView mLevel1;
    private ImageView mLevel2;
    private ImageView mLevel3;
    private ImageView mLevel4;

    /**
     * Starts at 0, so a request for level 0 before any other level has been chosen changes no
     * image and sends no callback. The images then stay as the layout defines them.
     */
    private int mLevel = 0;

    private OnSeekBarLevelChangeListener mChangeListener;

    /**
     * Maps a level index to its dot's view id; both touch handling and the public setter index
     * into it.
     */
    private int[] LEVEL_RES_ID = {R.id.level_0, R.id.level_1, R.id.level_2, R.id.level_3, R.id.level_4};

    private View mRootView;

    public LevelSeekBar(Context context) {
        super(context);
        init(context);
    }

    public LevelSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LevelSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    private void init(Context context) {

        // Because the layout is attached to this view, the returned root is this FrameLayout, and
        // the dots are found among its children.
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_seek_bar_level, this, true);

        mLevel0 = mRootView.findViewById(R.id.level_0);
        mLevel1 = mRootView.findViewById(R.id.level_1);
        mLevel2 = mRootView.findViewById(R.id.level_2);
        mLevel3 = mRootView.findViewById(R.id.level_3);
        mLevel4 = mRootView.findViewById(R.id.level_4);
    }

    /**
     * Sets the level from code without calling the listener; an index of 5 or more is ignored.
     */
    public void updateLevelButton(int index){
        if(LEVEL_RES_ID.length > index){
            updateLevelButton(LEVEL_RES_ID[index], false);
        }
    }

    /**
     * Each branch runs only when the id differs from the current level, so dragging within one dot
     * repaints and notifies once, not on every move event. Every branch sets exactly one red image
     * and four gray ones.
     */
    private void updateLevelButton(int id, boolean notify) {
        if (id == R.id.level_0 && mLevel != 0) {
            mLevel = 0;

            mLevel0.setImageResource(R.drawable.ic_red_dot_stroke_0);
            mLevel1.setImageResource(R.drawable.ic_gray_dot_stroke_1);
            mLevel2.setImageResource(R.drawable.ic_gray_dot_stroke_2);
            mLevel3.setImageResource(R.drawable.ic_gray_dot_stroke_3);
            mLevel4.setImageResource(R.drawable.ic_gray_dot_stroke_4);

            if (mChangeListener != null && notify) {
                mChangeListener.onSeekBarLevelChanged(mLevel);
            }
        } else if (id == R.id.level_1 && mLevel != 1) {
            mLevel = 1;

            mLevel0.setImageResource(R.drawable.ic_gray_dot_stroke_0);
            mLevel1.setImageResource(R.drawable.ic_red_dot_stroke_1);
            mLevel2.setImageResource(R.drawable.ic_gray_dot_stroke_2);
            mLevel3.setImageResource(R.drawable.ic_gray_dot_stroke_3);
            mLevel4.setImageResource(R.drawable.ic_gray_dot_stroke_4);

            if (mChangeListener != null && notify) {
                mChangeListener.onSeekBarLevelChanged(mLevel);
            }
        } else if (id == R.id.level_2 && mLevel != 2) {
            mLevel = 2;

            mLevel0.setImageResource(R.drawable.ic_gray_dot_stroke_0);
            mLevel1.setImageResource(R.drawable.ic_gray_dot_stroke_1);
            mLevel2.setImageResource(R.drawable.ic_red_dot_stroke_2);
            mLevel3.setImageResource(R.drawable.ic_gray_dot_stroke_3);
            mLevel4.setImageResource(R.drawable.ic_gray_dot_stroke_4);

            if (mChangeListener != null && notify) {
                mChangeListener.onSeekBarLevelChanged(mLevel);
            }
        } else if (id == R.id.level_3 && mLevel != 3) {
            mLevel = 3;

            mLevel0.setImageResource(R.drawable.ic_gray_dot_stroke_0);
            mLevel1.setImageResource(R.drawable.ic_gray_dot_stroke_1);
            mLevel2.setImageResource(R.drawable.ic_gray_dot_stroke_2);
            mLevel3.setImageResource(R.drawable.ic_red_dot_stroke_3);
            mLevel4.setImageResource(R.drawable.ic_gray_dot_stroke_4);

            if (mChangeListener != null && notify) {
                mChangeListener.onSeekBarLevelChanged(mLevel);
            }
        } else if (id == R.id.level_4 && mLevel != 4) {
            mLevel = 4;

            mLevel0.setImageResource(R.drawable.ic_gray_dot_stroke_0);
            mLevel1.setImageResource(R.drawable.ic_gray_dot_stroke_1);
            mLevel2.setImageResource(R.drawable.ic_gray_dot_stroke_2);
            mLevel3.setImageResource(R.drawable.ic_gray_dot_stroke_3);
            mLevel4.setImageResource(R.drawable.ic_red_dot_stroke_4);

            if (mChangeListener != null && notify) {
                mChangeListener.onSeekBarLevelChanged(mLevel);
            }
        }
    }

    //Public -------------------------------------------------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isHandled = true;
        switch (event.getAction()) {
            // Returning true for a down event makes this view receive the rest of the gesture.
            case MotionEvent.ACTION_DOWN:
                int index = getLevelByPosition(event.getX(), event.getY());
                if (index != -1 && LEVEL_RES_ID.length > index) {
                    updateLevelButton(LEVEL_RES_ID[index], true);
                }
                break;
            // A move picks whichever dot is under the finger, then also passes the event to the
            // default handling, whose result becomes the return value.
            case MotionEvent.ACTION_MOVE:
                int currentIndex = getLevelByPosition(event.getX(), event.getY());
                if (currentIndex != -1 && LEVEL_RES_ID.length > currentIndex) {
                    updateLevelButton(LEVEL_RES_ID[currentIndex], true);
                }
                // falls through to the default handling
            default:
                isHandled = super.onTouchEvent(event);
                break;
        }
        return isHandled;
    }

    /**
     * Returns the index of the first dot that contains the point, checked from 0 to 4, or -1 when
     * the point is between or outside the dots.
     */
    private int getLevelByPosition(float x, float y) {
        if (isInViewArea(mLevel0, x, y)) {
            return 0;
        }
        if (isInViewArea(mLevel1, x, y)) {
            return 1;
        }
        if (isInViewArea(mLevel2, x, y)) {
            return 2;
        }
        if (isInViewArea(mLevel3, x, y)) {
            return 3;
        }
        if (isInViewArea(mLevel4, x, y)) {
            return 4;
        }
        return -1;
    }

    /**
     * The event's x and y are relative to this view, so they are shifted by this view's on-screen
     * visible origin and compared with the dot's on-screen visible rectangle. With the bar at
     * (100, 500) and a touch at (30, 20), the point becomes (130, 520), which lies inside a dot
     * spanning 120 to 160 across and 510 to 540 down.
     */
    private boolean isInViewArea(View view, float x, float y) {
        Rect rootRect = new Rect();
        LevelSeekBar.this.getGlobalVisibleRect(rootRect);
        float globalX = rootRect.left + x;
        float globalY = rootRect.top + y;

        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);

        // The comparisons are strict, so a point exactly on a dot's edge counts as outside.
        if (globalX > rect.left && globalX < rect.right && globalY > rect.top && globalY < rect.bottom) {
            return true;
        }
        return false;
    }

    public void setOnSeekBarLevelChangeListener(OnSeekBarLevelChangeListener listener) {
        mChangeListener = listener;
    }
}
