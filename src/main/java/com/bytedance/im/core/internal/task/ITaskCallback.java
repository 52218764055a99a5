package com.bytedance.im.core.internal.task;

/**
 * Gets a task's result on the main thread.
 */
public interface ITaskCallback<T> {
    void onCallback(T result);
}
