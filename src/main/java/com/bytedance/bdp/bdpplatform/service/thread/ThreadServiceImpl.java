package com.bytedance.bdp.bdpplatform.service.thread;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.bdp.serviceapi.defaults.thread.BdpThreadService;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host's thread pools: the main looper for UI work, an unbounded I/O pool and a CPU pool
 * sized to the cores, and one serial worker. Queues are unbounded, so no task is rejected.
 */
public class ThreadServiceImpl implements BdpThreadService {
    private static final int CPU_COUNT = Math.max(2, Runtime.getRuntime().availableProcessors());

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ThreadPoolExecutor ioExecutor = newPool("bdp-io", CPU_COUNT * 2);
    private final ThreadPoolExecutor cpuExecutor = newPool("bdp-cpu", CPU_COUNT);
    private final ThreadPoolExecutor singleExecutor = newPool("bdp-worker-single", 1);

    private static ThreadPoolExecutor newPool(final String name, int size) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger();

                    @Override
                    public Thread newThread(Runnable runnable) {
                        Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    @Override
    public void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    @Override
    public void executeIO(Runnable runnable) {
        ioExecutor.execute(runnable);
    }

    @Override
    public void executeCPU(Runnable runnable) {
        cpuExecutor.execute(runnable);
    }

    @Override
    public void runOnWorkerSingle(Runnable runnable) {
        singleExecutor.execute(runnable);
    }

    @Override
    public boolean hasIdleIOThread() {
        return ioExecutor.getActiveCount() < ioExecutor.getMaximumPoolSize();
    }

    @Override
    public boolean hasIdleCPUThread() {
        return cpuExecutor.getActiveCount() < cpuExecutor.getMaximumPoolSize();
    }

    @Override
    public void preStartAllCoreThreads() {
        ioExecutor.prestartAllCoreThreads();
        cpuExecutor.prestartAllCoreThreads();
    }
}
