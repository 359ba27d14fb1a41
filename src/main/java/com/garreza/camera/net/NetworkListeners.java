package com.garreza.camera.net;

/**
 * The download callbacks under the names the adapters and the shape-help screen use.
 */
public final class NetworkListeners {
    private NetworkListeners() {
    }

    public interface ResultCallback<T> extends com.garreza.camera.net.callback.ResultCallback<T> {
    }

    public abstract static class DataLoadCallback extends com.garreza.camera.net.callback.DataLoadCallback {
    }
}
