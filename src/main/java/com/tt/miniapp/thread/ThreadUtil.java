package com.tt.miniapp.thread;

import com.bytedance.bdp.appbase.base.bdptask.BdpPool;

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

    /** Drops a runnable posted by runOnUIThread that hasn't run yet. */
    public static void cancelUIRunnable(Runnable runnable) {
        BdpPool.cancelRunnable(runnable);
    }

    /** Runs the task on the main thread before whatever is already queued there. */
    public static void runOnUIThreadAtFront(Runnable runnable) {
        new android.os.Handler(android.os.Looper.getMainLooper()).postAtFrontOfQueue(runnable);
    }

    public static void runOnWorkThread(Runnable runnable) {
        BdpThreadUtil.runOnWorkThread(runnable);
    }

    /** Runs the task on the given pool (ThreadPools.longIO(), defaults() ...). */
    public static void runOnWorkThread(Runnable runnable, java.util.concurrent.Executor executor) {
        executor.execute(runnable);
    }
}
