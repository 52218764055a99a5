/*
 * Base SimpleDataFetchListener that answers a common fetch error for its async API handler by
 * passing buildCommonError's result to callbackData, so subclasses need not cover that outcome. A
 * supported PatchProxy result returns before anything is sent.
 */
package com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback

import com.bytedance.bdp.appbase.context.service.operate.SimpleDataFetchListener
import com.bytedance.bdp.appbase.context.service.operate.sync.DataFetchResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

abstract class SimpleDataFetchListenerWrapper<T> internal constructor(private val apiHandler: AbsAsyncApiHandler) : SimpleDataFetchListener<T>() {

    override fun onCommonError(result: DataFetchResult<T>) {
        if (PatchProxy.proxy(arrayOf<Any?>(result), this, changeQuickRedirect, false, 12283).isSupported) {
            return
        }
        apiHandler.callbackData(apiHandler.buildCommonError(result))
    }


}

private var changeQuickRedirect: ChangeQuickRedirect? = null
