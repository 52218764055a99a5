package com.bytedance.bdp.appbase.request.contextservice.entity.http

/** The end of an HTTP request task: its result, or its abort when the task was cancelled. */
interface HttpRequestCallback {
    fun onRequestFinish(result: HttpRequestResult)

    fun onRequestAbort(task: HttpRequestTask)
}
