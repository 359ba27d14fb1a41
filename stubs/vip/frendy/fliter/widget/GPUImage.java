// Stand-in for the GPU filter library's GPUImage (vip.frendy.fliter): joins a filter, a renderer, a GL view or
// camera and an image; the filtered image is computed on the CPU.
package vip.frendy.fliter.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import vip.frendy.fliter.base.GPUImageFilter;

public class GPUImage {

    public enum ScaleType { CENTER_INSIDE, CENTER_CROP }

    private GPUImageRenderer mRenderer;
    private GPUImageFilter mFilter = new GPUImageFilter();
    private GLSurfaceView mGlSurfaceView;
    private Bitmap mCurrentBitmap;

    public GPUImage(Context context) {
        this(context, true);
    }

    /**
     * With createRenderer false the renderer comes later through setRender.
     */
    public GPUImage(Context context, boolean createRenderer) {
        if (createRenderer) {
            mRenderer = new GPUImageRenderer(mFilter);
        }
    }

    public void setRender(GPUImageRenderer renderer, GPUImageFilter filter) {
        mRenderer = renderer;
        mFilter = filter;
    }

    /**
     * Makes the view draw with this GPUImage's renderer.
     */
    public void setGLSurfaceView(GLSurfaceView view) {
        mGlSurfaceView = view;
        mGlSurfaceView.setEGLContextClientVersion(2);
        mGlSurfaceView.setRenderer(mRenderer);
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mGlSurfaceView.requestRender();
    }

    /**
     * Takes a view that already draws with this GPUImage's renderer.
     */
    public void attachGLSurfaceView(GLSurfaceView view) {
        mGlSurfaceView = view;
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
        if (mRenderer != null) {
            mRenderer.setFilter(filter);
        }
        requestRender();
    }

    public void setImage(Bitmap bitmap) {
        mCurrentBitmap = bitmap;
        requestRender();
    }

    /**
     * Starts the camera's preview and has the view render each frame. The stand-in has no texture to
     * take the frames, so rotation and flips have nothing to turn.
     */
    public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                requestRender();
            }
        });
        camera.startPreview();
        requestRender();
    }

    /**
     * The current image with the filter applied, or null with no image.
     */
    public Bitmap getBitmapWithFilterApplied() {
        if (mCurrentBitmap == null || mCurrentBitmap.isRecycled()) {
            return null;
        }
        return mFilter.apply(mCurrentBitmap);
    }

    public void requestRender() {
        if (mGlSurfaceView != null) {
            mGlSurfaceView.requestRender();
        }
    }
}
