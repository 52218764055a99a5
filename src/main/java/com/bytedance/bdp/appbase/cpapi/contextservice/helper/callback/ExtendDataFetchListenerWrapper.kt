/*
 * Base ExtendDataFetchListener for one async API handler. A common error is turned into callback
 * data with the handler's buildCommonError and sent through callbackData, so subclasses need not
 * handle that case. A supported PatchProxy result skips the callback.
 */
package com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback

import com.bytedance.bdp.appbase.context.service.operate.ExtendDataFetchListener
import com.bytedance.bdp.appbase.context.service.operate.sync.ExtendDataFetchResult
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

abstract class ExtendDataFetchListenerWrapper<T, E : Enum<E>> internal constructor(private val apiHandler: AbsAsyncApiHandler) : ExtendDataFetchListener<T, E>() {

    override fun onCommonError(result: ExtendDataFetchResult<T, E>) {
        if (PatchProxy.proxy(arrayOf<Any?>(result), this, changeQuickRedirect, false, 12281).isSupported) {
            return
        }
        apiHandler.callbackData(apiHandler.buildCommonError(result))
    }


}

private var changeQuickRedirect: ChangeQuickRedirect? = null
