package com.bytedance.bdp.appbase.network.request

import com.bytedance.bdp.appbase.network.BdpNetRequest
import com.bytedance.bdp.appbase.network.BdpNetResponse

/**
 * Start and end of a queued request, by its id.
 */
interface BdpRequestCallback {
    fun onStart(requestId: Int)

    fun onFinish(requestId: Int, request: BdpNetRequest, response: BdpNetResponse)

    fun onCancel(requestId: Int, request: BdpNetRequest)
}
