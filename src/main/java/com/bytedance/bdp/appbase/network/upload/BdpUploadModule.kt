/*
 * Tracks upload tasks by generated id so cancel can reach them while they run. execute runs a task
 * on the calling thread and returns its response. queue hands the task to the IO pool and returns
 * the id at once. Both paths remove the entry in a finally block once the task returns or throws.
 */
package com.bytedance.bdp.appbase.network.upload

import android.content.Context
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.network.BdpNetResponse
import com.bytedance.bdp.appbase.network.BdpRequestHelper
import java.util.concurrent.ConcurrentHashMap

object BdpUploadModule {

    /**
     * 正在执行的上传队列
     */
    private val mUploadQueue = ConcurrentHashMap<Int, BdpUploadTask>()

    /**
     * 取消指定请求
     */
    fun cancel(id: Int) {
        mUploadQueue[id]?.cancel()
    }

    /**
     * 同步请求，返回最结果
     */
    fun execute(context: Context, request: BdpUploadRequest): BdpNetResponse {
        val id = BdpRequestHelper.generateRequestId()
        // No callback on the synchronous path; the caller gets the response as the return value.
        val task = BdpUploadTask(id, context, request, null)
        mUploadQueue[id] = task
        return try {
            task.execute()
        } finally {
            mUploadQueue.remove(id)
        }
    }

    /**
     * 将请求加入队列中
     */
    fun queue(context: Context, request: BdpUploadRequest, callback: BdpUploadCallback?): Int {
        val id = BdpRequestHelper.generateRequestId()
        val task = BdpUploadTask(id, context, request, callback)
        mUploadQueue[id] = task
        BdpPool.execute(BdpTask.TaskType.IO) {
            try {
                task.execute()
            } finally {
                mUploadQueue.remove(id)
            }
        }
        return id
    }
}
