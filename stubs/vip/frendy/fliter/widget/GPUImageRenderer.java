// Stand-in for the GPU filter library's renderer (vip.frendy.fliter). It draws nothing: it keeps the output
// size and runs the tasks queued for each frame, so the code around it can run.
package vip.frendy.fliter.widget;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import vip.frendy.fliter.base.GPUImageFilter;

public class GPUImageRenderer implements GLSurfaceView.Renderer {
    protected int mOutputWidth;
    protected int mOutputHeight;
    protected final Queue<Runnable> mRunOnDraw = new LinkedList<>();
    protected final Queue<Runnable> mRunOnDrawEnd = new LinkedList<>();
    protected SurfaceTexture mSurfaceTexture;
    private GPUImageFilter mFilter;

    public GPUImageRenderer(GPUImageFilter filter) {
        mFilter = filter;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        runAll(mRunOnDraw);
        runAll(mRunOnDrawEnd);
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    /**
     * Frees the image the renderer drew from; the stand-in holds no texture, so there is nothing to free.
     */
    public void deleteImage() {
    }

    private static void runAll(Queue<Runnable> queue) {
        while (true) {
            Runnable task;
            synchronized (queue) {
                task = queue.poll();
            }
            if (task == null) {
                return;
            }
            task.run();
        }
    }
}
