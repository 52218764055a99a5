package com.bytedance.bdp.appbase.network.upload

import com.bytedance.bdp.appbase.network.BdpNetResponse

/**
 * Progress and end of a queued upload, by its id.
 */
interface BdpUploadCallback {
    fun onStart(taskId: Int)

    fun onProgress(taskId: Int, current: Long, total: Long)

    fun onFinish(taskId: Int, request: BdpUploadRequest, bdpNetResponse: BdpNetResponse)

    fun onCancel(taskId: Int, request: BdpUploadRequest)
}
