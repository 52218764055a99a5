/*
 * Calls the title bar service's loading indicator setter with visibility false and relays the
 * asynchronous result as an API reply.
 */
package com.bytedance.bdp.cpapi.ui.handler

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.ui.ResultCallback
import com.bytedance.bdp.appbase.service.protocol.ui.TitleBarService
import com.bytedance.bdp.api.handler.CustomNavBarHandler

class SetNavigationBarLoadingApi(runtime: IApiRuntime, apiInfo: ApiInfoEntity) : CustomNavBarHandler(runtime, apiInfo) {
    override fun handleApi(info: ApiInvokeInfo) {
        val titleBarService = context.getService(TitleBarService::class.java)
        titleBarService.setNavigationBarLoadingVisibility(false, object : ResultCallback {
            override fun onSucceed() {
                callbackOk()
            }

            override fun onFailed(errorCode: Int, extraMsg: String) {
                // Error code 2 goes to reportCustomNavBar rather than a generic error, giving that
                // failure its own reply path; every other code becomes callbackInternalError with
                // the service message.
                when (errorCode) {
                    2 -> reportCustomNavBar()
                    else -> callbackInternalError(extraMsg)
                }
            }
        })
    }
}
