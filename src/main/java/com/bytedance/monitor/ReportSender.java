/*
 * MonitorTracker passes trace events built from its counters, and a true result lets the counters
 * be cleared.
 */
package com.bytedance.monitor;

import java.util.List;

public interface ReportSender {
    boolean send(List<TraceEvent> list);
}
