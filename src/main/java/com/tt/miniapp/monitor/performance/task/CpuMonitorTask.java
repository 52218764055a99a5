/*
 * Samples this app's share of CPU time. Each collect reads the app and total CPU counters, sleeps
 * 360 ms, reads them again and reports the ratio of the two deltas as CpuInfo. It then posts
 * itself on the handler with the next delay from the shared schedule. The sleep runs on the thread
 * that calls collect, so the handler's thread is blocked for each sample.
 */
package com.tt.miniapp.monitor.performance.task;

import android.os.Handler;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.entity.PerformanceEntity;
import com.tt.miniapp.monitor.performance.PerfMonitor;
import com.tt.miniapp.monitor.performance.until.CpuUsageUtil;

public class CpuMonitorTask extends BaseMonitorTask {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "CpuMonitorTask";

    public CpuMonitorTask(BdpAppContext appContext, Handler handler, int[] intervalConfig) {
        super(appContext);
        mHandler = handler;
        mIntervalConfig = intervalConfig;
    }

    @Override
    public void collect(final PerfMonitor.MonitorScene scene) {
        if (PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false, 74843).isSupported) {
            return;
        }
        // This blocks for about 360 ms before returning.
        PerformanceEntity.CpuInfo cpuInfo = getCpuInfo();
        // A CpuInfo is delivered even when reading failed; its cpuRate is then left at its
        // default.
        if (mListener != null) {
            mListener.onPerfData(cpuInfo);
        }
        if (checkPollingState()) {
            // The posted runnable calls collect with the same scene, which samples again and
            // fetches the following delay, forming the polling loop.
            mHandler.postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 74842).isSupported) {
                        return;
                    }
                    collect(scene);
                }
            }, getTimeInterval());
        }
    }

    /**
     * 获取当前CPU信息
     *
     * @return CPU信息
     */
    private PerformanceEntity.CpuInfo getCpuInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 74844);
        if (proxy.isSupported) {
            return (PerformanceEntity.CpuInfo) proxy.result;
        }
        PerformanceEntity.CpuInfo cpuInfo = new PerformanceEntity.CpuInfo();
        long dValueBegin = CpuUsageUtil.getAppCPUTime();
        long dValueAll = CpuUsageUtil.getTotalCPUTime();
        // The counter helpers signal failure with negative values. An empty CpuInfo is returned
        // instead of null.
        if (dValueBegin < 0 || dValueAll < 0) {
            BdpLogger.e(TAG, "get cpu usage fail");
            return cpuInfo;
        }
        // sleep 360ms ,in order to calculate change
        try {
            Thread.sleep(360L);
        } catch (InterruptedException ignore) {
        }
        // If the sleep is interrupted, the window is shorter, but both counters are still read
        // over the same span.
        long dValueEnd = CpuUsageUtil.getAppCPUTime();
        long dValueAllEnd = CpuUsageUtil.getTotalCPUTime();
        if (dValueEnd < 0 || dValueAllEnd < 0) {
            BdpLogger.e(TAG, "get cpu usage fail");
            return cpuInfo;
        }
        // The rate is set only when neither counter went backwards. Example: an app delta of 9
        // ticks over a total delta of 90 gives 0.1.
        if (dValueAllEnd >= dValueAll && dValueEnd >= dValueBegin) {
            // cpu rate = app cpu time delta / total cpu time delta
            double cpuRate = 1.0 * (dValueEnd - dValueBegin) / (dValueAllEnd - dValueAll);
            BdpLogger.d(TAG, "current cpu rate:", cpuRate);
            cpuInfo.cpuRate = cpuRate;
        }
        return cpuInfo;
    }

}
