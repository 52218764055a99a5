/*
 * Handles the update-keyboard-value API by passing the single string value parsed by
 * StringValueApiHandler to ImeService.updateKeyboardValue. The service's asynchronous outcome is
 * reported as success or as an internal error.
 */
package com.bytedance.bdp.api.ime

import com.bytedance.bdp.api.handler.StringValueApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.ime.ImeService
import com.bytedance.bdp.appbase.service.protocol.ime.ResultCallback

/**
 * Update keyboard value
 */
internal class UpdateKeyboardValueApiHandler(
    sandboxAppApiRuntime: IApiRuntime,
    apiInfoEntity: ApiInfoEntity
) : StringValueApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun handleValue(paramParser: StringValueApiHandler.StringValueParams, apiInvokeInfo: ApiInvokeInfo) {
        // This method adds no check of its own on the value; whatever the parser produced is sent
        // as is.
        context.getService(ImeService::class.java).updateKeyboardValue(
            paramParser.value,
            object : ResultCallback {
                override fun onSucceed() {
                    callbackOk()
                }

                // Failures carry only a message here, and it becomes the internal-error text
                // unchanged.
                override fun onFailed(extraMsg: String) {
                    callbackInternalError(extraMsg)
                }
            }
        )
    }
}
