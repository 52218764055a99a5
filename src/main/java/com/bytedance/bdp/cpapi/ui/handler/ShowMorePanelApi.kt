/*
 * Opens the title bar's more panel through the title bar service and reports the outcome once the
 * service calls back.
 */
package com.bytedance.bdp.cpapi.ui.handler

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.ui.ResultCallback
import com.bytedance.bdp.appbase.service.protocol.ui.TitleBarService
import com.bytedance.bdp.api.handler.AsyncApiBaseHandler

class ShowMorePanelApi(runtime: IApiRuntime, apiInfo: ApiInfoEntity) : AsyncApiBaseHandler(runtime, apiInfo) {
    override fun handleApi(info: ApiInvokeInfo) {
        val titleBarService = context.getService(TitleBarService::class.java)
        // No error code is mapped specially here: every failure passes on as callbackInternalError
        // with the service message, and success as callbackOk.
        titleBarService.showMorePanel(object : ResultCallback {
            override fun onSucceed() {
                callbackOk()
            }

            override fun onFailed(errorCode: Int, extraMsg: String) {
                callbackInternalError(extraMsg)
            }
        })
    }
}
