/*
 * Schedules runnables on the main thread's looper, either at once or after a delay, creating a new
 * Handler on each call.
 */
package com.garreza.camera.extension;

import android.os.Handler;
import android.os.Looper;

public class HandlerExt {

    /**
     * 发送到主线程
     */
    public static void postToUI(Runnable runnable) {
        // Binding the handler to the main looper lets callers post from any thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    /**
     * 发送到主线程延迟执行
     */
    public static void postDelayToUI(Runnable runnable, long delay) {
        Handler handler = new Handler(Looper.getMainLooper());
        // The delay is in milliseconds.
        handler.postDelayed(runnable, delay);
    }
}
