/*
 * Runs network requests either on the IO pool, tracked by a generated id, or by returning a call
 * wrapper picked by library type. queue stores the task under its id before submitting it, so
 * cancel can reach the task at once. The entry stays until the pool job ends. cancel with an
 * unknown or finished id does nothing.
 */
package com.bytedance.bdp.appbase.network.request

import android.content.Context
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.network.BdpNetRequest
import com.bytedance.bdp.appbase.network.BdpRequestHelper
import com.bytedance.bdp.appbase.network.BdpRequestType
import com.bytedance.bdp.appbase.network.IBdpNetCall
import com.bytedance.bdp.appbase.network.wrapper.BdpHostCallWrapper
import com.bytedance.bdp.appbase.network.wrapper.BdpOkCallWrapper
import java.util.concurrent.ConcurrentHashMap

object BdpRequestModule {

    /**
     * Holds only tasks that are queued or still running.
     */
    private val mRequestQueue = ConcurrentHashMap<Int, BdpRequestTask>()

    /**
     * 取消request task
     */
    fun cancel(id: Int) {
        mRequestQueue[id]?.cancel()
    }

    /**
     * 队列调用
     */
    fun queue(context: Context, request: BdpNetRequest, callback: BdpRequestCallback?): Int {
        val id = BdpRequestHelper.generateRequestId()
        val task = BdpRequestTask(id, context, request, callback)
        mRequestQueue[id] = task
        // Removal sits in finally so a task that throws is still dropped from the map.
        BdpPool.execute(BdpTask.TaskType.IO) {
            try {
                task.execute()
            } finally {
                mRequestQueue.remove(id)
            }
        }
        return id
    }

    fun newCall(context: Context, request: BdpNetRequest): IBdpNetCall {
        // Any type other than OK, HOST included, gets the host wrapper.
        return if (request.requestLibType == BdpRequestType.OK) {
            BdpOkCallWrapper(context, request)
        } else {
            BdpHostCallWrapper(context, request)
        }
    }
}
