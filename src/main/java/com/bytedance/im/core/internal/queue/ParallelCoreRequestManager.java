package com.bytedance.im.core.internal.queue;

import com.bytedance.im.core.internal.queue.wrapper.RequestManagerIdentification;

import java.util.concurrent.Executors;

/**
 * Sends the core commands side by side, apart from the other requests.
 */
public class ParallelCoreRequestManager extends ExecutorRequestManager {
    public ParallelCoreRequestManager() {
        super(Executors.newFixedThreadPool(2, r -> new Thread(r, "im-core")));
    }

    @Override
    public RequestManagerIdentification getIdentification() {
        return RequestManagerIdentification.CORE_PARALLEL;
    }
}
