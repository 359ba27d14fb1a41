package com.evrelia.camera.extension.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs short jobs (effect list setup, panel bookkeeping, sticker saves) off the main thread, one
 * after another.
 */
public class BackgroundExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "background");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
