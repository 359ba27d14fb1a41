/*
 * Reports an asynchronous result as a value, a numeric status or a failure message.
 */
package com.garreza.camera.net.callback;

public interface ResultCallback<T> {
    void onSuccess(T result);
    void onStatus(int status);
    void onFailure(String msg);
}
