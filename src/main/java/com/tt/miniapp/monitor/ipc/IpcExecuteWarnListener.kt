package com.tt.miniapp.monitor.ipc

/**
 * Told when an IPC call runs too long or too many run at once (IpcMonitorInterceptor).
 */
interface IpcExecuteWarnListener {
    fun warning(targetClz: String, method: String, concurrentCount: Long, executeDurationUs: Long, threadName: String)
}
