package com.bytedance.im.core.internal.task;

/**
 * Work run off the main thread; its result goes to the task's callback.
 */
public interface ITaskRunnable<T> {
    T onRun();
}
