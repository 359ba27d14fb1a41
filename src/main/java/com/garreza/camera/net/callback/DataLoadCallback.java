package com.garreza.camera.net.callback;

/**
 * Reports the state of one download: 1 when it starts, 0 when it is done, -1 when it failed.
 * Callers override whichever of onResult, onLoaded or onDataLoaded they read; the downloader
 * reports through onStatus, which reaches all three.
 */
public abstract class DataLoadCallback {
    public void onStatus() {
        onStatus(0);
    }

    public void onStatus(int status) {
        onResult(status);
    }

    public void onResult(int result) {
        onLoaded(result);
    }

    public void onLoaded(int status) {
        onDataLoaded(status);
    }

    public void onDataLoaded(int result) {
    }
}
