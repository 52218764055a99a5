/*
 * Groups a DurationStatistics under a name with mutable extras: optional IPC collect info, a
 * concurrency count starting at 1, a context start-up time in milliseconds and an optional app
 * context.
 */
package com.tt.miniapp.monitor.thread

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.tt.miniapp.monitor.ipc.IpcMonitorInterceptor

class CollectInfo constructor(@JvmField val name:String, @JvmField val statistics: DurationStatistics) {
    @JvmField var ipcCollectInfo: IpcMonitorInterceptor.IpcCollectInfo? = null
    @JvmField var maxConcurrent = 1
    @JvmField var contextStartUpTimeMs: Long? = null
    @JvmField var appContext: BdpAppContext? = null
}
