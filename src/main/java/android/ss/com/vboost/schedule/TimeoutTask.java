/*
 * Timer callback armed by scheduleTimeout for a request whose timeout exceeds 50 ms. Its future is
 * kept so that cancel paths can stop it before it fires.
 */
package android.ss.com.vboost.schedule;

import android.ss.com.vboost.provider.BoostManager;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;

/**
 * 时间轮询到时执行超时任务
 */
public class TimeoutTask implements Callable {
    //定时订阅
    private ScheduledFuture<Integer> future;
    private final BoostRequest request;

    ScheduledFuture<Integer> getFuture() {
        return future;
    }

    TimeoutTask(BoostRequest request) {
        this.request = request;
    }

    @Override
    public Object call() throws Exception {
        return runTimeout();
    }

    /**
     * For USER_CANCEL and USE_PROVIDERS, the release is left to the caller or the provider; other
     * modes are marked restore and released here. Either way, completeTimeoutRequest with true
     * then frees the slot and dispatches the next queued request.
     */
    public Integer runTimeout() throws Exception {
        if (request.getReleaseMode() == ReleaseMode.USER_CANCEL
                || request.getReleaseMode() == ReleaseMode.USE_PROVIDERS) {
            //do nothing
        } else {
            request.restore = true;
            BoostManager.getInstance().release(request);
        }
        BoostScheduler.getInstance().completeTimeoutRequest(request, true);
        return null;
    }

    /**
     * Set only after schedule returns. runTimeout never reads the future, so firing before this
     * call is harmless.
     */
    void setFuture(ScheduledFuture<Integer> future) {
        this.future = future;
    }
}
