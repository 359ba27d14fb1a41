/*
 * Maps pinch gestures to integer camera zoom levels. Every 10 units of span change is one zoom
 * step, so a span growing from 300 to 335 gives 3 steps and moves zoom from 5 to 8, kept within 0
 * and getMaxZoom. A change under 10 gives 0 steps and falls to the superclass, which returns
 * false, so the detector keeps accumulating span until a full step is reached.
 */
package com.garreza.camera.presenter;

import android.view.ScaleGestureDetector;

import com.garreza.camera.config.UsageRecorder;
import com.evrelia.camera.CameraControl;

public class ZoomGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    private CameraControl camera;

    public ZoomGestureListener(CameraControl camera) {
        this.camera = camera;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        int steps = (int) ((detector.getCurrentSpan() - detector.getPreviousSpan()) / 10);
        if (steps >= 1 || steps <= -1) {
            int newZoom = camera.getZoom() + steps;
            if (newZoom > camera.getMaxZoom()) {
                newZoom = camera.getMaxZoom();
            }
            if (newZoom < 0) {
                newZoom = 0;
            }

            camera.setZoom(newZoom);

            if (steps >= 1) {
                // Only the direction of a handled step is recorded, not its size.
                UsageRecorder.recordUsage("/APP/CAMERA_ZOOM_IN_PV");
            } else if (steps <= -1){
                UsageRecorder.recordUsage("/APP/CAMERA_ZOOM_OUT_PV");
            }
            return true;
        }
        return super.onScale(detector);
    }

    public void clearCamera() {
        camera = null;
    }
}
