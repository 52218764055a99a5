/*
 * Stops listening for a named host event: it asks the host method service whether the event may be
 * monitored and, if so, removes the host listener for it. Errors are not returned to this call.
 * Instead, a new invocation named after the event is dispatched through the runtime, carrying an
 * errMsg. This method sends nothing after a successful removal.
 */
package com.bytedance.bdp.b.b.b.n.hostevent

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.host.method.HostMethodCtxService
import com.bytedance.bdp.api.handler.EventApiHandler

class RemoveHostEventApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : EventApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleEvent(paramParser: EventNameParam, info: ApiInvokeInfo) {
        if (com.bytedance.hotfix.PatchProxy.proxy(arrayOf<Any?>(paramParser, info), this, changeQuickRedirect, false, 16822).isSupported) return
        try {
            val service: HostMethodCtxService = context.getService(HostMethodCtxService::class.java)
            // If the service refuses the event, the invocation's errMsg is "unauthorized event"
            // and the listener is not touched.
            if (!service.canMonitorHostEvent(paramParser.eventName)) {
                info.apiRuntime.handleApiInvoke(
                        ApiInvokeInfo.Builder.create(currentApiRuntime, paramParser.eventName, BdpCpApiInvokeParam(SandboxJsonObject().put("errMsg", "unauthorized event"))).build()
                )
                return
            }

            service.removeHostEventListener(paramParser.eventName);
        } catch (exception: Exception) {
            // An exception from the service lookup or the removal is caught here. It produces the
            // same event-named invocation, with the exception's toString as errMsg.
            info.apiRuntime.handleApiInvoke(
                    ApiInvokeInfo.Builder.create(currentApiRuntime, paramParser.eventName, BdpCpApiInvokeParam(SandboxJsonObject().put("errMsg", exception.toString()))).build()
            )
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect? = null
    }
}
