package com.bytedance.im.core.internal.task;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.im.core.internal.utils.IMLog;

import java.util.concurrent.Executor;

/**
 * Runs work on an IM thread and hands its result to a callback on the main thread. An exception
 * in the work is logged and the callback gets null.
 */
public final class Task {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Task() {
    }

    public static <T> void execute(ITaskRunnable<T> runnable, ITaskCallback<T> callback) {
        execute(runnable, callback, ExecutorFactory.getDefaultExecutor());
    }

    public static <T> void execute(final ITaskRunnable<T> runnable, final ITaskCallback<T> callback, Executor executor) {
        if (runnable == null) {
            return;
        }
        (executor == null ? ExecutorFactory.getDefaultExecutor() : executor).execute(() -> {
            T result = null;
            try {
                result = runnable.onRun();
            } catch (Throwable t) {
                IMLog.e("Task", "task failed", t);
            }
            if (callback != null) {
                final T value = result;
                MAIN.post(() -> callback.onCallback(value));
            }
        });
    }
}
