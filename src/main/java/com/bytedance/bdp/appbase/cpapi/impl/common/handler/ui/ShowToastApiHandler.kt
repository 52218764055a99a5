/*
 * Shows a toast through the basic UI service and reports success once the call returns, without
 * reading any result. The parsed title, icon and mask are passed through unchanged, along with the
 * raw JSON params.
 */
package com.bytedance.bdp.appbase.cpapi.impl.common.handler.ui

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.ui.contextservice.BasicUiService
import com.bytedance.bdp.cpapi.handler.ShowToastHandler

class ShowToastApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : ShowToastHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleApi(paramParser: ShowToastParams, info: ApiInvokeInfo) {
        // Non-positive durations fall back to 1500, so 0 or -200 become 1500 while 3000 stays
        // 3000. The value is widened to Long for the service.
        val duration = if (paramParser.duration <= 0) 1500 else paramParser.duration
        val basicUiService = getContext().getService(BasicUiService::class.java)
        basicUiService.showToast(
                info.getJsonParams().toString(),
                paramParser.title,
                duration.toLong(),
                paramParser.icon,
                paramParser.mask)
        callbackOk()
    }
}
