/*
 * Lets a sandbox app listen for a named host event. handleEvent asks HostMethodCtxService whether
 * the event may be monitored and checks that its name is non-empty, then registers a callback for
 * it. Errors and later event payloads reach the app the same way: an ApiInvokeInfo named after the
 * event is built and passed to handleApiInvoke on the calling runtime, and errors are carried in
 * an "errMsg" field. The service's own callback for the event is used when it has one; otherwise
 * an anonymous callback that forwards payloads is created.
 */
package com.bytedance.bdp.b.b.b.n.hostevent

import com.bytedance.bdp.api.handler.EventHandler
import com.bytedance.bdp.api.handler.EventHandler.EventRequest
import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.host.method.HostMethodCtxService
import com.bytedance.bdp.appbase.service.protocol.host.method.IHostEventCallback
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import org.json.JSONObject

class AddHostEventListenerApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) : EventHandler (sandboxAppApiRuntime, apiInfoEntity) {

    companion object {
        /**
         * Passed to PatchProxy at the start of handleEvent; when the proxy reports the call as
         * supported, the rest of the method is skipped.
         */
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    override fun handleEvent(request: EventRequest, info: ApiInvokeInfo) {
        if (PatchProxy.proxy(arrayOf<Any>(request, info), this, patchRedirect, false, 16818).isSupported) {
            return
        }
        try {
            val service = getContext().getService(HostMethodCtxService::class.java)
            val eventName = request.eventName
            // Authorization is checked before emptiness, so an empty name that the service rejects
            // is reported as "unauthorized event" rather than "empty event".
            if (!service.canMonitorHostEvent(eventName)) {
                info.getApiRuntime().handleApiInvoke(ApiInvokeInfo.Builder.create(getCurrentApiRuntime(), eventName, BdpCpApiInvokeParam(SandboxJsonObject().put("errMsg", "unauthorized event"))).build())
                return
            }

            if (request.eventName.isEmpty()) {
                info.getApiRuntime().handleApiInvoke(ApiInvokeInfo.Builder.create(getCurrentApiRuntime(), request.eventName, BdpCpApiInvokeParam(SandboxJsonObject().put("errMsg", "empty event"))).build())
                return
            }

            // getHostEventCallback may return null, and only then is the forwarding callback
            // created; whichever callback is chosen is the one registered below.
            val callback = service.getHostEventCallback(request.eventName)
                    ?: object : IHostEventCallback(request.eventName) {
                        private val changeQuickRedirect: ChangeQuickRedirect? = null
                        override fun onEventCallback(jsonObject: JSONObject) {
                            if (PatchProxy.proxy(arrayOf<Any?>(jsonObject), this, changeQuickRedirect, false, 16817).isSupported) {
                                return
                            }
                            // Each host payload is wrapped in a SandboxJsonObject and dispatched
                            // under the same event name, so the app receives the host's JSON as if
                            // it were an API invocation.
                            info.getApiRuntime().handleApiInvoke(ApiInvokeInfo.Builder.create(getCurrentApiRuntime(), request.eventName, BdpCpApiInvokeParam(SandboxJsonObject(jsonObject))).build())
                        }
                    }
            service.addHostEventListener(callback)
        } catch (e: Exception) {
            info.getApiRuntime().handleApiInvoke(ApiInvokeInfo.Builder.create(getCurrentApiRuntime(), request.eventName, BdpCpApiInvokeParam(SandboxJsonObject().put("errMsg", e.toString()))).build())
        }
    }
}
