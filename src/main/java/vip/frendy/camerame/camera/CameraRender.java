/*
 * Renders camera preview frames through the inherited filter renderer and, when the shared static
 * Util.isCapture flag is set, reads the just-drawn frame back from OpenGL into a Bitmap for a
 * listener. Drawing is skipped while the controller or its camera is absent. onDestroy drops
 * queued draw tasks and releases the surface texture.
 */
package vip.frendy.camerame.camera;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.evrelia.camera.CameraController;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

import vip.frendy.camerame.util.MLog;
import vip.frendy.camerame.util.Util;
import vip.frendy.fliter.base.GPUImageFilter;
import vip.frendy.fliter.widget.GPUImageRenderer;

public class CameraRender extends GPUImageRenderer {
    private CameraController mCameraManager;
    private IOnDrawListener mOnDrawListener;

    public CameraRender(GPUImageFilter filter, CameraController cameraManager) {
        super(filter);

        this.mCameraManager = cameraManager;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // With no camera no frame is drawn, so the listener callbacks stop as well.
        if (mCameraManager == null || mCameraManager.camera == null) {
            return;
        }
        super.onDrawFrame(gl);

        if (mOnDrawListener != null) {
            mOnDrawListener.onFinishDrawFrame();
            if (Util.isCapture) {
                // The flag is cleared before reading, so one request yields one capture. A capture
                // also needs a listener to be set.
                Util.isCapture = false;

                // RGBA uses four bytes per pixel, so a 720x1280 output needs 3,686,400 bytes.
                ByteBuffer buffer = ByteBuffer.wrap(new byte[mOutputWidth * mOutputHeight * 4]);
                // This read comes right after super draws, so the buffer holds this frame's
                // output.
                GLES20.glReadPixels(0, 0, mOutputWidth, mOutputHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

                Bitmap bmp = TexureToBufferHelper.getTextureBitmap(buffer, mOutputWidth, mOutputHeight);

                mOnDrawListener.onCapturePicture(bmp);
            }
        }

        MLog.e("onDrawFrame: finish");

    }

    public void onDestroy() {
        if (mRunOnDraw != null) {
            mRunOnDraw.clear();
        }
        if (mRunOnDrawEnd != null) {
            mRunOnDrawEnd.clear();
        }
        if (mSurfaceTexture != null)
            mSurfaceTexture.release();

        mSurfaceTexture = null;
    }

    public void setOnDrawListener(IOnDrawListener listener) {
        this.mOnDrawListener = listener;
    }

    public interface IOnDrawListener {
        void onCapturePicture(Bitmap bmp);
        void onFinishDrawFrame();
    }

}
