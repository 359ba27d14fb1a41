/*
 * Installs a touch listener that posts a delayed runnable on ACTION_DOWN and cancels it when the
 * finger lifts, so a press shorter than 200 ms yields only the 0 report.
 */
package com.garreza.camera.presenter;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports press-and-hold: 1 once the finger has stayed down for 200 ms, and 0 on every ACTION_UP
 * or ACTION_CANCEL, including short taps.
 */
public class HoldDetector {
    private final Handler handler;
    private final Runnable holdRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onHoldChanged(1);
            }
        }
    };

    private HoldListener listener;

    public HoldDetector(View target, HoldListener listener) {
        // new Handler() binds to the constructing thread's Looper, so the delayed 1 report runs on
        // that thread.
        this.handler = new Handler();
        this.listener = listener;

        target.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    handler.postDelayed(holdRunnable, 200);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                        || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    handler.removeCallbacks(holdRunnable);
                    if (HoldDetector.this.listener != null) {
                        HoldDetector.this.listener.onHoldChanged(0);
                    }
                }
                // Returning true claims every event. A view that does not claim ACTION_DOWN gets
                // no later UP or CANCEL, so the 0 report depends on this.
                return true;
            }
        });
    }

    /**
     * Removing the pending runnable keeps a 1 from arriving after release; the touch listener
     * stays attached but finds no listener.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacks(holdRunnable);
        }
        listener = null;
    }

    public interface HoldListener {
        void onHoldChanged(int status);
    }
}
