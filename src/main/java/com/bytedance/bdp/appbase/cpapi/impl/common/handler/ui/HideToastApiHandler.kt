/*
 * Hides the current toast through the basic UI service and reports success right after the call,
 * without reading any result from the service.
 */
package com.bytedance.bdp.appbase.cpapi.impl.common.handler.ui

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.ui.contextservice.BasicUiService

class HideToastApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : AbsAsyncApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleApi(info: ApiInvokeInfo) {
        val basicUiService = getContext().getService(BasicUiService::class.java)
        basicUiService.hideToast()
        // Success is reported unconditionally once hideToast returns.
        callbackOk()
    }
}
