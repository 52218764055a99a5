/*
 * Asks the title bar service to hide the home button and reports the asynchronous outcome.
 */
package com.bytedance.bdp.cpapi.ui.handler

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.ui.ResultCallback
import com.bytedance.bdp.appbase.service.protocol.ui.TitleBarService
import com.bytedance.bdp.api.handler.SimpleAsyncApiHandler

class HideHomeButtonApi(runtime: IApiRuntime, apiInfo: ApiInfoEntity) : SimpleAsyncApiHandler(runtime, apiInfo) {
    override fun handleApi(info: ApiInvokeInfo) {
        val service = context.getService(TitleBarService::class.java)
        // The handler returns before the result is known, and the callback decides the reply:
        // success maps to callbackOk and every failure, whatever its error code, to
        // callbackInternalError carrying the service message.
        service.hideHomeButton(object : ResultCallback {
            override fun onSucceed() {
                callbackOk()
            }

            override fun onFailed(errorCode: Int, extraMsg: String) {
                callbackInternalError(extraMsg)
            }
        })
    }
}
