/*
 * Small helpers for the compat services: an API level check, logging entry points whose bodies are
 * empty, and a runner that executes a task at once when already on the main thread or posts it
 * there from any other thread.
 */
package com.cynoza.service;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * 工具类
 *
 */

public class CompatLogger {

    /**
     * True from Android 8.0 (API 26, VERSION_CODES.O) upward.
     */
    public static boolean isApi26OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    // The logging methods below are no-ops.
    public static final void logInfo(String info) {
    }

    public static final void logInfo(String cls, String info) {
    }

    public static final void logError(String info) {
    }

    public static final void logError(String cls, String info) {
    }

    /**
     * Bound to the main looper when the class loads, so tasks posted through it from any thread
     * run on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static class EmptyRunnable implements Runnable {

        @Override
        public void run() {}
    }

    /**
     * Runs synchronously when called on the main thread; otherwise it queues the task, so a caller
     * on another thread returns before the task has run.
     */
    protected void runOnMainThread(EmptyRunnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
