/*
 * Handles the hide-keyboard API call by asking the context's ImeService to hide the input method,
 * then turning its asynchronous success or failure into the API's callback.
 */
package com.bytedance.bdp.api.ime

import com.bytedance.bdp.api.handler.EmptyAsyncApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.ime.ImeService
import com.bytedance.bdp.appbase.service.protocol.ime.ResultCallback

/**
 * Hide ime.
 */
internal class HideImeApiHandler(
    sandboxAppApiRuntime: IApiRuntime,
    apiInfoEntity: ApiInfoEntity
) : EmptyAsyncApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        context.getService(ImeService::class.java).hideIme(
            object : ResultCallback {
                override fun onSucceed() {
                    callbackOk()
                }

                // The service's failure message is passed through unchanged as an internal error,
                // so callers see whatever text the service supplied.
                override fun onFailed(extraMsg: String) {
                    callbackInternalError(extraMsg)
                }
            }
        )
    }
}
