/*
 * Sets the menu button's visibility from the parsed visible flag.
 */
package com.bytedance.bdp.cpapi.ui.handler

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.ui.TitleBarService
import com.bytedance.bdp.api.handler.AbsSetVisibleHandler

class SetMenuButtonVisibilityApi(runtime: IApiRuntime, apiInfo: ApiInfoEntity) :
    AbsSetVisibleHandler(runtime, apiInfo) {

    override fun handleWithParams(params: VisibleParams, info: ApiInvokeInfo) {
        val service = context.getService(TitleBarService::class.java)
        // The service call takes no callback, so the reply is sent right after it returns, and
        // callbackOk is reported whatever the service did with the flag.
        service.setMenuButtonVisibility(params.visible)
        callbackOk()
    }
}
