package com.bytedance.bdp.bdpbase.ipc;

/**
 * One invocation of an IPC method, run once: now (execute) or on the dispatcher (enqueue).
 */
public interface Call<T> {
    Response<T> execute();

    void enqueue(Callback<T> callback);

    void cancel();

    boolean isCanceled();

    boolean isExecuted();
}
