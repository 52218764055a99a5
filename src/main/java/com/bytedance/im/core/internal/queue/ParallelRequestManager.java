/*
 * Runs up to four requests at once on threads named im-parallel; each thread blocks in transport
 * until its answer, so a fifth request waits for a free thread.
 */
package com.bytedance.im.core.internal.queue;

import com.bytedance.im.core.internal.queue.wrapper.RequestManagerIdentification;

import java.util.concurrent.Executors;

/**
 * Sends its requests side by side.
 */
public class ParallelRequestManager extends ExecutorRequestManager {
    public ParallelRequestManager() {
        super(Executors.newFixedThreadPool(4, r -> new Thread(r, "im-parallel")));
    }

    @Override
    public RequestManagerIdentification getIdentification() {
        return RequestManagerIdentification.PARALLEL;
    }
}
