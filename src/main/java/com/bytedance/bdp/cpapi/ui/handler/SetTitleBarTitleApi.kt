/*
 * Sets the title bar title to the parsed title string and relays the service's asynchronous
 * result.
 */
package com.bytedance.bdp.cpapi.ui.handler

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.ui.ResultCallback
import com.bytedance.bdp.appbase.service.protocol.ui.TitleBarService
import com.bytedance.bdp.api.handler.AbsSetNavigationBarTitleHandler

class SetTitleBarTitleApi(runtime: IApiRuntime, apiInfo: ApiInfoEntity) :
    AbsSetNavigationBarTitleHandler(runtime, apiInfo) {

    override fun handleWithParams(params: NavBarTitleParams, info: ApiInvokeInfo) {
        val service = context.getService(TitleBarService::class.java)
        // The reply is sent only from this callback, so if the service never calls back, no reply
        // is sent; any failure, regardless of error code, becomes callbackInternalError with the
        // service message.
        service.setTitleBarTitle(params.title, object : ResultCallback {
            override fun onSucceed() {
                callbackOk()
            }

            override fun onFailed(errorCode: Int, extraMsg: String) {
                callbackInternalError(extraMsg)
            }
        })
    }
}
