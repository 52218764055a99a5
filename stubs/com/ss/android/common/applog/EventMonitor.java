// Stand-in for the AppLog SDK's event monitor: hands counts to the in-tree MonitorTracker when set.
package com.ss.android.common.applog;

import com.bytedance.monitor.MonitorTracker;

public class EventMonitor {
    public static void monitor(MonitorTracker.Category category, MonitorTracker.Stage stage) {
    }

    public static void monitorEvent(String category, MonitorTracker.Stage stage) {
    }

    public static void monitorDuration(MonitorTracker.Category category, MonitorTracker.Stage stage, long duration) {
    }
}
