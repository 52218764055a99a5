/*
 * Samples memory use of the current process. Each collect builds MemoryInfo from the
 * ActivityManager PSS figures and the Java runtime heap, all in KB. It hands the result to the
 * listener, then posts itself again with the next delay from the shared schedule. Returns null
 * when there is no current activity, no activity service or no memory info. A null result skips
 * delivery, but polling continues.
 */
package com.tt.miniapp.monitor.performance.task;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Process;

import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.entity.PerformanceEntity;
import com.tt.miniapp.monitor.performance.PerfMonitor;

public class MemoryMonitorTask extends BaseMonitorTask {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "MemoryMonitorTask";
    /**
     * Maximum Java heap in KB, shared by all instances. It is read on the first successful sample;
     * 0 means it has not been read yet.
     */
    private static long sMaxMemory = 0;

    private static final long KB = 1024L;

    public MemoryMonitorTask(BdpAppContext appContext, Handler handler, int[] intervalConfig) {
        super(appContext);
        mHandler = handler;
        mIntervalConfig = intervalConfig;
    }

    @Override
    public void collect(final PerfMonitor.MonitorScene scene) {
        if (PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false, 74853).isSupported) {
            return;
        }
        PerformanceEntity.MemoryInfo memoryInfo = getMemoryInfo();
        // A null sample is dropped silently, and rescheduling below still happens.
        if (memoryInfo != null && mListener != null) {
            mListener.onPerfData(memoryInfo);
        }
        if (checkPollingState()) {
            mHandler.postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 74852).isSupported) {
                        return;
                    }
                    collect(scene);
                }
            }, getTimeInterval());
        }
    }

    private PerformanceEntity.MemoryInfo getMemoryInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 74854);
        if (proxy.isSupported) {
            return (PerformanceEntity.MemoryInfo) proxy.result;
        }
        // pss values are in kb
        Activity activity = mAppContext.getCurrentActivity();
        if (activity == null) {
            return null;
        }
        // The service is fetched once for this null check and again for the cast below.
        if (activity.getSystemService(Context.ACTIVITY_SERVICE) == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = Process.myPid();
        // Only this process is queried, so index 0 of the result belongs to it.
        int[] pids = new int[]{pid};
        Debug.MemoryInfo[] memInfos = am.getProcessMemoryInfo(pids);
        if (memInfos == null || memInfos.length <= 0) {
            return null;
        }
        Runtime runInstance = Runtime.getRuntime();
        if (sMaxMemory == 0) {
            // Bytes divided by 1024 gives KB, matching the PSS units. Example: 536870912 bytes
            // becomes 524288 KB.
            sMaxMemory = runInstance.maxMemory() / KB;
        }
        // Used heap is total minus free, in KB.
        long javaUsedSize = (runInstance.totalMemory() - runInstance.freeMemory()) / KB;

        Debug.MemoryInfo appMemoryInfo = memInfos[0];
        PerformanceEntity.MemoryInfo memoryInfo = new PerformanceEntity.MemoryInfo();
        memoryInfo.javaHeapMaxSize = sMaxMemory;
        memoryInfo.javaHeapUsedSize = javaUsedSize;
        memoryInfo.dalvikPss = appMemoryInfo.dalvikPss;
        memoryInfo.nativePss = appMemoryInfo.nativePss;
        memoryInfo.otherPss = appMemoryInfo.otherPss;
        // The total comes from getTotalPss, not from adding the three PSS fields above.
        memoryInfo.totalPss = appMemoryInfo.getTotalPss();
        return memoryInfo;
    }


}
