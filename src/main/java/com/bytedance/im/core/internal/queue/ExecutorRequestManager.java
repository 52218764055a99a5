package com.bytedance.im.core.internal.queue;

import java.util.concurrent.Executor;

/**
 * A queue that hands each request to its executor, which sends it and waits for the answer.
 */
abstract class ExecutorRequestManager implements IRequestManager {
    private final Executor executor;

    ExecutorRequestManager(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void send(final RequestItem item) {
        executor.execute(() -> IMRequestQueueManager.inst().transport(item));
    }
}
