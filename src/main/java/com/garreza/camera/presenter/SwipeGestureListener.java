/*
 * Turns horizontal flings into swipe callbacks on an OnSwipeListener, and ignores every other
 * gesture by returning false or doing nothing. onFling measures how far the pointer moved between
 * the fling's first and last events and reports at most one direction per fling. clearListener
 * drops the listener: later flings are still measured and still return true, but nothing is
 * notified.
 */
package com.garreza.camera.presenter;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureListener implements GestureDetector.OnGestureListener {

    private OnSwipeListener listener;

    public SwipeGestureListener(OnSwipeListener listener) {
        this.listener = listener;
    }

    /**
     * Minimum horizontal travel, in the same coordinate units as MotionEvent.getX, that counts as
     * a swipe.
     */
    private static final int MIN_SWIPE_DISTANCE = 120;
    /**
     * With a threshold of zero, any fling whose horizontal velocity is not exactly zero passes the
     * velocity test.
     */
    private static final int MIN_SWIPE_VELOCITY = 0;

    public interface OnSwipeListener {
        void onSwipeRight();
        void onSwipeLeft();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        // Both signed differences are kept so each branch can test one direction. For example, x
        // moving from 100 to 300 gives diffX 200, a right swipe, while x moving from 300 to 250
        // gives diffX2 50, under 120, so the fling is not a horizontal swipe.
        float diffX = e2.getX() - e1.getX();
        float diffX2 = e1.getX() - e2.getX();
        float diffY = e2.getY() - e1.getY();
        float diffY2 = e1.getY() - e2.getY();
        if (diffX > MIN_SWIPE_DISTANCE && Math.abs(velocityX) > MIN_SWIPE_VELOCITY) {
            // swipe right
            if (listener != null) {
                listener.onSwipeRight();
            }
            result = true;
        } else if (diffX2 > MIN_SWIPE_DISTANCE && Math.abs(velocityX) > MIN_SWIPE_VELOCITY) {
            // swipe left
            if (listener != null) {
                listener.onSwipeLeft();
            }
            result = true;
        } else if (diffY > MIN_SWIPE_DISTANCE && Math.abs(velocityX) > MIN_SWIPE_VELOCITY) {
            // swipe down
        } else if (diffY2 > MIN_SWIPE_DISTANCE && Math.abs(velocityX) > MIN_SWIPE_VELOCITY) {
            // swipe up
        }
        // True only when a left or right swipe was recognised.
        return result;
    }

    public void clearListener() {
        listener = null;
    }
}
