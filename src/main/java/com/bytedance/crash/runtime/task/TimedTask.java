/*
 * Base for Runnables that repost themselves on the Handler given at construction. Subclasses call
 * schedule(getIntervalMillis()) to run again after their interval.
 */
package com.bytedance.crash.runtime.task;

import android.os.Handler;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class TimedTask implements Runnable {
    public static ChangeQuickRedirect patchRedirect;
    private final long firstDelayMillis;
    private final Handler handler;
    private final long intervalMillis;

    long getIntervalMillis() {
        return this.intervalMillis;
    }

    void schedule(long delayMs) {
        if (PatchProxy.proxy(new Object[]{Long.valueOf(delayMs)}, this, patchRedirect, false, 21319).isSupported) {
            return;
        }
        // A delay of zero or less posts the task for the next turn of the looper instead of making
        // a delayed post.
        if (delayMs > 0) {
            this.handler.postDelayed(this, delayMs);
        } else {
            this.handler.post(this);
        }
    }

    TimedTask(Handler handler, long firstDelayMillis, long intervalMillis) {
        this.handler = handler;
        this.firstDelayMillis = firstDelayMillis;
        this.intervalMillis = intervalMillis;
    }
}
