/*
 * Stand-in for the BDLocation SDK's executors: mainThread() runs work on the main looper.
 */
package com.bytedance.bdlocation.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class AppExecutors {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor mainThread = mainHandler::post;

    public Executor mainThread() {
        return mainThread;
    }
}
