/*
 * Holds one lazily created, process-wide instance that owns a background HandlerThread, whose
 * Looper runs posted tasks one at a time in posting order. Double-checked locking on the volatile
 * field makes the constructor, which starts the thread, run once.
 */
package com.android.ttcjpaysdk.base.util2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 处理任务的线程类
 */
public class ThreadUtils2 {
    private static volatile ThreadUtils2 instance;

    private volatile HandlerThread workerThread;
    private volatile Handler workerHandler;
    private volatile Handler mainHandler;

    public static ThreadUtils2 getInstance() {
        if (instance == null) {
            synchronized (ThreadUtils2.class) {
                if (instance == null) {
                    instance = new ThreadUtils2();
                }
            }
        }
        return instance;
    }

    private ThreadUtils2() {
        workerThread = new HandlerThread("CJPayThreadUtils");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Tasks posted here run on the worker thread rather than the main thread, so they must not
     * touch views directly.
     */
    synchronized public void postTask(Runnable task) {
        if (workerHandler != null) {
            workerHandler.post(task);
        }
    }

}
