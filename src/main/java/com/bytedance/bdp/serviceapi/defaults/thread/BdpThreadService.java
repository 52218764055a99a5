package com.bytedance.bdp.serviceapi.defaults.thread;

import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * The host's thread pools; a task handed in is never rejected.
 */
public interface BdpThreadService extends IBdpService {
    void runOnUIThread(Runnable runnable);

    void executeIO(Runnable runnable);

    void executeCPU(Runnable runnable);

    /**
     * Runs on the one worker thread, in the order given.
     */
    void runOnWorkerSingle(Runnable runnable);

    void preStartAllCoreThreads();

    boolean hasIdleIOThread();

    boolean hasIdleCPUThread();
}
