/*
 * Runs background work on one lazily created, shared scheduled thread pool. execute2 and submit2
 * wrap tasks so an exception inside a task is logged instead of escaping. schedule2 hands its task
 * over unwrapped. All three log and return quietly, with null where a value is expected, if the
 * pool throws on hand-off.
 */
package com.umeng.mc.util;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncExecutor {

    /**
     * volatile lets the double-checked creation in getExecutor publish a fully configured pool to
     * other threads.
     */
    private static volatile ScheduledThreadPoolExecutor executor;
    private static final ThreadFactory threadFactory = new ThreadFactory() {

        private final AtomicInteger counter = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable runnable) {
            // Threads are numbered from 1 in creation order, for example UPush-1, then UPush-2.
            String threadName = "UPush-" + counter.incrementAndGet();
            return new Thread(runnable, threadName);
        }
    };

    private static ScheduledThreadPoolExecutor getExecutor() {
        if (executor == null) {
            synchronized (AsyncExecutor.class) {
                if (executor == null) {
                    // Core size is the processor count clamped to the range 2 to 4: 1 CPU gives 2
                    // threads, and 8 CPUs give 4.
                    int corePoolSize = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors(), 4));
                    executor = new ScheduledThreadPoolExecutor(corePoolSize, threadFactory);
                    executor.setKeepAliveTime(3, TimeUnit.SECONDS);
                    // With core timeout on, idle threads exit after 3 seconds, so the pool can
                    // shrink to zero threads between bursts of work.
                    executor.allowCoreThreadTimeOut(true);
                }
            }
        }
        return executor;
    }

    public static void execute2(Runnable command) {
        try {
            getExecutor().execute(wrap(command));
        } catch (Throwable e) {
            Logger2.error("Executors", "execute error:", e.getMessage());
        }
    }

    public static Future<?> submit2(Runnable task) {
        try {
            return getExecutor().submit(wrap(task));
        } catch (Throwable e) {
            Logger2.error("Executors", "submit error:", e.getMessage());
        }
        // Null tells the caller the task was not accepted.
        return null;
    }

    private static Runnable wrap(Runnable command) {
        return new SafeRunnable(command);
    }

    public static ScheduledFuture<?> schedule2(Runnable command, long delay, TimeUnit unit) {
        try {
            return getExecutor().schedule(command, delay, unit);
        } catch (Throwable e) {
            Logger2.error("Executors", "schedule error:", e.getMessage());
        }
        return null;
    }

    /**
     * Catches Throwable around the task so a failure is logged and the pool thread carries on; a
     * null task is ignored.
     */
    private static class SafeRunnable implements Runnable {

        private final Runnable task;

        public SafeRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            try {
                if (task != null) {
                    task.run();
                }
            } catch (Throwable t) {
                Logger2.error("Executors", "error:", t.getMessage());
            }
        }
    }
}
