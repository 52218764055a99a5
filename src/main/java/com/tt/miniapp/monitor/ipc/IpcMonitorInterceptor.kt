/*
 * Measures remote IPC calls that pass through an interceptor chain and keeps running totals for
 * each reporting period. intercept lets local requests through untouched, and also any call made
 * while curBdpIpc is null or disconnected. For other calls it times chain.proceed and tracks how
 * many are in flight. Under the lock it adds each call's duration, its count and the peak
 * concurrency to those totals. collectInfoAndReset reads the totals under the same lock and zeroes
 * them, so each report covers only calls finished since the previous one.
 */
package com.tt.miniapp.monitor.ipc

import android.os.RemoteException
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.bdpbase.ipc.BdpIPC
import com.bytedance.bdp.bdpbase.ipc.Interceptor
import com.bytedance.bdp.bdpbase.ipc.Response
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class IpcMonitorInterceptor : Interceptor {


    data class IpcCollectInfo(
        @JvmField val maxConcurrent: Long,
        @JvmField val avgDurationUs: Long,
        @JvmField val ipcCount: Long
    )

    @JvmField
    var executeThresholdMs = -1L
    @JvmField
    var warnListener: IpcExecuteWarnListener? = null

    private val concurrent = AtomicLong(0)
    @Volatile
    private var maxConcurrent = 0L
    private val periodIpcCount = AtomicLong(0)
    @Volatile
    private var periodDurationUs = 0L

    private val warnTask = BdpTask.Builder().groupId(BdpTask.produceGroupId())
        .groupConcurrent(1).onCPU().build()

    private val lock = ReentrantLock()

    @JvmField
    var curBdpIpc: BdpIPC? = null

    fun collectInfoAndReset(): IpcCollectInfo {
        lock.withLock {
            val ipcCount = periodIpcCount.get()
            val durationUs = periodDurationUs
            // Average in microseconds: for example, 3 calls totalling 900 µs give 300. An empty
            // period gives 0 instead of dividing by zero.
            val latency = if (ipcCount == 0L) 0L else durationUs / ipcCount
            val maxConcurrent = this.maxConcurrent
            periodIpcCount.set(0L)
            periodDurationUs = 0L
            this.maxConcurrent = 0L
            return IpcCollectInfo(maxConcurrent, latency, ipcCount)
        }
    }

    @Throws(RemoteException::class)
    override fun intercept(chain: Interceptor.Chain): Response<*> {
        val getRequest = chain.request()
        val curIpc = curBdpIpc
        if (curIpc == null || !curIpc.isConnected || getRequest.isLocal) {
            return chain.proceed(getRequest)
        }
        try {
            // cur includes this call, so it is at least 1. The finally block undoes the increment
            // even if proceed throws, and a call that throws adds nothing to the period totals.
            val cur = concurrent.incrementAndGet()
            val st = System.nanoTime()
            val resp = chain.proceed(getRequest)
            val dtUs = (System.nanoTime() - st) / 1_000L // 本次Ipc执行耗时

            // 慢ipc
            if (executeThresholdMs > 0 && dtUs > executeThresholdMs * 1_000) {
                // Reached only when executeThresholdMs is positive and dtUs exceeds it in
                // microseconds: for example, 50 ms warns above 50,000 µs.
                warnListener?.let {
                    val cls: String = getRequest.targetClass ?: ""
                    val method: String = getRequest.methodName ?: ""
                    // Captured here because the warning runs later on warnTask's thread.
                    val execThreadName: String =
                        BdpPool.curThreadTask()?.taskType?.name ?: Thread.currentThread().name
                    warnTask.newBuilder().runnable {
                        warnListener?.warning(cls, method, cur, dtUs, execThreadName)
                    }.start()
                }
            }
            lock.withLock {
                maxConcurrent = Math.max(maxConcurrent, cur)
                periodIpcCount.incrementAndGet()
                periodDurationUs += dtUs
            }
            return resp
        } finally {
            concurrent.decrementAndGet()
        }
    }
}
