package com.bytedance.bdp.appbase.cpapi.contextservice.config

import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData

/** Hands an async API's result back to its caller (the JS side's callback). */
interface IAsyncApiCallbackExecutor {
    fun executeCallback(apiCallbackData: ApiCallbackData)
}
