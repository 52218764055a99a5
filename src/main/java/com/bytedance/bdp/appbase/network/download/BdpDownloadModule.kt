/*
 * Runs download requests either on the calling thread or on the IO pool, and stores each task
 * under a freshly generated request id in a concurrent map so that cancel can reach it while it
 * runs. Both paths remove the entry in a finally block once execute returns or throws, so a later
 * cancel for that id does nothing.
 */
package com.bytedance.bdp.appbase.network.download

import android.content.Context

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.network.BdpRequestHelper

import java.util.concurrent.ConcurrentHashMap

/**
 * 下载器
 */
object BdpDownloadModule {

    //requestId -> BdpDownloadTask
    private val mDownloadQueue: ConcurrentHashMap<Int, BdpDownloadTask> = ConcurrentHashMap<Int, BdpDownloadTask>()

    /**
     * An id that is unknown or already finished has no entry, so nothing is cancelled.
     */
    fun cancel(requestId: Int) {
        mDownloadQueue[requestId]?.cancel()
    }

    /**
     * 同步请求
     */
    fun execute(context: Context, request: BdpDownloadRequest): BdpDownloadResponse {
        val requestId = BdpRequestHelper.generateRequestId()
        val task = BdpDownloadTask(requestId, context, request, null)
        // The task is registered before it starts, so a cancel from another thread can find it for
        // the whole transfer.
        mDownloadQueue[requestId] = task

        try {
            return task.execute()
        } finally {
            // The entry is removed even when execute throws, which keeps the map from growing; the
            // exception still reaches the caller.
            mDownloadQueue.remove(requestId)
        }
    }

    /**
     * 异步请求
     */
    fun queue(
        context: Context,
        request: BdpDownloadRequest,
        callback: BdpDownloadCallback?
    ): Int {
        val requestId = BdpRequestHelper.generateRequestId()
        val task = BdpDownloadTask(requestId, context, request, callback)
        mDownloadQueue[requestId] = task
        // The map entry already exists before the pool runs this block, so the returned id can be
        // cancelled even before the download starts.
        BdpPool.execute(BdpTask.TaskType.IO, {
            try {
                task.execute()
            } finally {
                mDownloadQueue.remove(requestId)
            }
        })
        // The id is returned at once, before the download finishes, so the caller can pass it to
        // cancel.
        return requestId
    }

}
