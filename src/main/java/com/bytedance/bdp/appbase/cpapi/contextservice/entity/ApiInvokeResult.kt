/*
 * Pairs a handled flag with optional synchronous callback data; two shared instances cover
 * unhandled calls and calls handled asynchronously, both with null data.
 */
package com.bytedance.bdp.appbase.cpapi.contextservice.entity

class ApiInvokeResult(val isHandle: Boolean, val syncApiCallbackData: ApiCallbackData?) {
    companion object {
        @JvmField
        val NOT_HANDLE = ApiInvokeResult(false, null)
        @JvmField
        val ASYNC_HANDLE = ApiInvokeResult(true, null)
    }
}
