package com.bytedance.bdp.appbase.request.contextservice.entity.http

/** The end of an HTTP request: finished with a result, or aborted. */
interface HttpRequestCallback {
    fun onRequestFinish(result: HttpRequestResult)

    fun onRequestAbort(requestTask: HttpRequestTask)
}
