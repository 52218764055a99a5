/*
 * Callable that asks BoostManager to release a request on the scheduler's executor. It is
 * submitted by the cancel paths and always completes with null.
 */
package android.ss.com.vboost.schedule;

import android.ss.com.vboost.provider.BoostManager;

import java.util.concurrent.Callable;

/**
 * 释放调频任务
 */
public class ReleaseRequestTask implements Callable {
    private final BoostRequest request;

    ReleaseRequestTask(BoostRequest request) {
        this.request = request;
    }

    @Override
    public Object call() throws Exception {
        return release();
    }

    public Integer release() throws Exception {
        BoostManager.getInstance().release(request);
        return null;
    }

}
