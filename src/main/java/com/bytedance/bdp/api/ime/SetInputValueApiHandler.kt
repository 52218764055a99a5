/*
 * Handles the set-input-value API: it takes the parameters parsed by AbsSetInputValueHandler,
 * picks the view to write to, and forwards the cursor and value to InputComponentService. The
 * service's asynchronous result then becomes the API callback.
 */
package com.bytedance.bdp.api.ime

import com.bytedance.bdp.api.handler.AbsSetInputValueHandler
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.ui.ResultCallback
import com.bytedance.bdp.appbase.service.protocol.ui.component.InputComponentService

class SetInputValueApiHandler(
    sandboxAppApiRuntime: IApiRuntime,
    apiInfoEntity: ApiInfoEntity
) : AbsSetInputValueHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun handleWithParams(paramParser: AbsSetInputValueHandler.InputParams, apiInvokeInfo: ApiInvokeInfo) {
        BdpLogger.d(TAG, paramParser)
        // inputId wins when both ids are present, and textAreaId is used only when inputId is
        // null. If both are null, the call ends at once with an internal error and the service is
        // never called.
        val targetViewId = paramParser.inputId
            ?: paramParser.textAreaId
            ?: return callbackInternalError("both inputId and textAreaId are invalid")
        context.getService(InputComponentService::class.java)
            .setInputValue(targetViewId, paramParser.cursor, paramParser.value, object : ResultCallback {
                override fun onSucceed() {
                    callbackOk()
                }

                override fun onFailed(code: Int, extraMsg: String) {
                    callbackInternalError(extraMsg)
                }
            })
    }

    companion object {
        private const val TAG = "SetInputValueApiHandler"
    }
}
