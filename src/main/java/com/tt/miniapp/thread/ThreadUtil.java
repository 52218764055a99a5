package com.tt.miniapp.thread;

import android.os.Looper;

import com.bytedance.bdp.appbase.base.thread.BdpThreadUtil;

/**
 * The mini-program runtime's thread helper: main-thread and worker scheduling through the bdp pool.
 */
public class ThreadUtil {

    public static boolean isUIThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void runOnUIThread(Runnable runnable) {
        BdpThreadUtil.runOnUIThread(runnable);
    }

    public static void runOnUIThread(Runnable runnable, long delayMillis) {
        BdpThreadUtil.runOnUIThread(runnable, delayMillis);
    }

    public static void runOnUIThread(Runnable runnable, boolean immediately) {
        BdpThreadUtil.runOnUIThread(runnable, immediately);
    }

    public static void runOnWorkThread(Runnable runnable) {
        BdpThreadUtil.runOnWorkThread(runnable);
    }

    /** Runs the task on the given pool (ThreadPools.longIO(), defaults() ...). */
    public static void runOnWorkThread(Runnable runnable, java.util.concurrent.Executor executor) {
        executor.execute(runnable);
    }
}
