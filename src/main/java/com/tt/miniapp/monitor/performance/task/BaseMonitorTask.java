/*
 * Drives repeated performance sampling on a Handler thread. Subclasses supply a Handler and a
 * schedule of delays in seconds. They implement collect to take one sample, pass it to the
 * listener and post themselves again while checkPollingState is true. Each getTimeInterval call
 * consumes the next schedule entry, so successive repostings follow the schedule and then keep its
 * last value.
 */
package com.tt.miniapp.monitor.performance.task;

import android.os.Handler;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.monitor.performance.PerfMonitor;

public abstract class BaseMonitorTask {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * processing monitor collect time period
     */
    protected int[] mIntervalConfig;
    /**
     * Position of the next schedule entry to hand out. It is never reset, so one task instance
     * walks its schedule only once.
     */
    private int mIntervalIndex = 0;
    protected Handler mHandler;

    protected PerfMonitor.InnerPerformanceListener mListener;

    /**
     * app context
     */
    protected final BdpAppContext mAppContext;

    public BaseMonitorTask(BdpAppContext appContext) {
        this.mAppContext = appContext;
    }

    public void setMonitorListener(PerfMonitor.InnerPerformanceListener listener) {
        mListener = listener;
    }

    public abstract void collect(PerfMonitor.MonitorScene scene);

    public void stop() {
    }

    /**
     * get time interval
     * @return if interval config is null ,return 0
     */
    public long getTimeInterval() {
        // With no schedule the delay is zero. checkPollingState is false in that case too, so
        // subclasses do not repost.
        if (mIntervalConfig == null) {
            return 0;
        }
        int interval;
        // Example: a schedule of {1, 5} yields 1000, then 5000, then 5000 ms on every later call.
        if (mIntervalIndex < mIntervalConfig.length) {
            interval = mIntervalConfig[mIntervalIndex];
            mIntervalIndex++;
        } else {// the last interval is used from then on
            interval = mIntervalConfig[mIntervalConfig.length - 1];
        }
        // Multiplying by 1000L widens to long before multiplying, so large second values cannot
        // overflow int.
        return interval * 1000L;
    }

    /**
     * Polling may go on only while a handler and a schedule exist and the handler's looper thread
     * is still alive. Any exception while reaching that thread is logged and counts as false.
     */
    public boolean checkPollingState() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 74841);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        boolean result = false;
        if (mHandler != null && mIntervalConfig != null) {
            try {
                result = mHandler.getLooper().getThread().isAlive();
            } catch (Exception e) {
                BdpLogger.e("BaseMonitorTask", e);
            }
        }
        return result;
    }

}
