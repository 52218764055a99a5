package com.bytedance.bdp.bdpbase.ipc;

/**
 * Runs the work of asynchronous calls and connection set-up off the caller's thread.
 */
public interface IDispatcher {
    void enqueue(Runnable runnable);
}
