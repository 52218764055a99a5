/*
 * Lets a monitor hand a finished PerformanceEntity to a listener.
 */
package com.tt.miniapp.monitor.performance

import com.tt.miniapp.entity.PerformanceEntity

interface PerfMonitorListener {
    fun onPerformanceMonitor(result : PerformanceEntity)
}
