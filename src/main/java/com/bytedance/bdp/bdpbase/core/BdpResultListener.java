package com.bytedance.bdp.bdpbase.core;

/**
 * Receives the result of an asynchronous call on a running app, such as a command sent to it.
 */
public interface BdpResultListener<T> {
    void onResult(T result);
}
