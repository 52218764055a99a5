package com.bytedance.bdp.appbase.cpapi.contextservice.base

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeResult

/**
 * One link of the chain every API call passes before its handler: a link answers the call itself
 * (a non-null result) or lets the next link see it. A link that held the call back continues it
 * with continuePreHandleApi, which runs the rest of the chain and then the handler.
 */
abstract class AbsApiPreHandler(private val apiRuntime: IApiRuntime, private var nextPreHandler: AbsApiPreHandler?) {

    val context: BdpAppContext
        get() = apiRuntime.getAppContext()!!

    abstract fun preHandleApi(apiInvokeInfo: ApiInvokeInfo, apiHandler: AbsApiHandler): ApiInvokeResult?

    fun addApiPreHandlerAtLast(preHandler: AbsApiPreHandler) {
        var last = this
        while (last.nextPreHandler != null) {
            last = last.nextPreHandler!!
        }
        last.nextPreHandler = preHandler
    }

    fun triggerPreHandleApi(apiInvokeInfo: ApiInvokeInfo, apiHandler: AbsApiHandler): ApiInvokeResult? {
        return preHandleApi(apiInvokeInfo, apiHandler)
                ?: nextPreHandler?.triggerPreHandleApi(apiInvokeInfo, apiHandler)
    }

    fun continuePreHandleApi(blockHandleApiInfo: BlockHandleApiInfo) {
        val info = blockHandleApiInfo.apiInvokeInfo
        val handler = blockHandleApiInfo.apiHandler
        val result = nextPreHandler?.triggerPreHandleApi(info, handler) ?: handler.handleApiInvoke(info)
        // The call was answered as async: an answer given here goes to its callback.
        result.syncApiCallbackData?.let { info.triggerAsyncApiCallback(it) }
    }

    /** A call a pre-handler held back (waiting for a permission answer), to be continued later. */
    class BlockHandleApiInfo(val apiInvokeInfo: ApiInvokeInfo, val apiHandler: AbsApiHandler)
}
