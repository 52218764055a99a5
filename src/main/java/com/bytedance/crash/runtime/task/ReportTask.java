/*
 * Sends one report of the common params through DataReporter, run as a lazily created singleton on
 * the RuntimeManager handler. start posts the instance after 100 ms. Each run drops any queued
 * copy of itself and reads the params map. While ReportChecker says the map needs a retry, the run
 * reposts itself after the 30-second interval; otherwise it hands the map to DataReporter with a
 * fresh EventHeader.
 */
package com.bytedance.crash.runtime.task;

import android.content.Context;
import android.os.Handler;

import com.bytedance.crash.CrashCore;
import com.bytedance.crash.entity.EventHeader;
import com.bytedance.crash.runtime.DataReporter;
import com.bytedance.crash.runtime.ReportChecker;
import com.bytedance.crash.runtime.RuntimeManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Map;

public class ReportTask extends TimedTask {
    public static ChangeQuickRedirect patchRedirect24;
    private static ReportTask instance;
    private static final long INITIAL_DELAY_MILLIS = 0;
    private static final long RETRY_INTERVAL_MILLIS = 30000;

    private ReportTask(Handler handler, long firstDelayMillis, long intervalMillis, Context context) {
        super(handler, firstDelayMillis, intervalMillis);
    }

    public static void start() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect24, true, 21322).isSupported) {
            return;
        }
        RuntimeManager.getInstance().postDelayed(getInstance(), 100L);
    }

    public static ReportTask getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, patchRedirect24, true, 21321);
        if (proxy.isSupported) {
            return (ReportTask) proxy.result;
        }
        if (instance == null) {
            instance = new ReportTask(RuntimeManager.getInstance().getHandler(), INITIAL_DELAY_MILLIS, RETRY_INTERVAL_MILLIS, CrashCore.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect24, false, 21320).isSupported) {
            return;
        }
        // Removing queued callbacks first means a start that overlaps a pending retry does not
        // make the task run twice.
        RuntimeManager.getInstance().getHandler().removeCallbacks(this);
        Map<String, Object> map = null;
        try {
            map = CrashCore.getCommonParams().getParamsMap();
        } catch (Throwable th) {
            // params not available, report without them
        }
        try {
            // retry later while the params are not ready, otherwise report now
            if (map != null && ReportChecker.needsRetry(map)) {
                schedule(getIntervalMillis());
            } else {
                // If reading the params threw, map is null, so the retry check is skipped and the
                // report goes out with a null map.
                DataReporter.getInstance().report(map, EventHeader.create());
            }
        } catch (Throwable th) {
            // reporting failures are ignored
        }
    }
}
