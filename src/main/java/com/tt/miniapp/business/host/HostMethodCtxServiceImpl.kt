/*
 * Connects a mini-app context to host-provided methods and host events. Permission checks combine
 * the app's ApiPermissionManager with a global switch from BdpHostMethodService. Method calls go
 * through the BdpHostMethodManager singleton, with params wrapping the context, activity and JSON
 * extra. Host event listeners live in the global HostEventMiniAppService, keyed by this app's
 * uniqueId. Listeners are only added while the context lifecycle is not DESTROYED, and onDestroy
 * issues a removal with a null event name for that uniqueId.
 */
package com.tt.miniapp.business.host

import android.app.Activity

import androidx.lifecycle.Lifecycle

import com.bytedance.bdp.app.miniapp.business.apipermission.contextservice.ApiPermissionManager
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.host.method.HostMethodCtxService
import com.bytedance.bdp.appbase.service.protocol.host.method.HostMethodResponseListener
import com.bytedance.bdp.appbase.service.protocol.host.method.IHostEventCallback
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpHostMethodCallback
import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpHostMethodManager
import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpHostMethodParams
import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpHostMethodResult
import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpHostMethodService
import com.tt.miniapp.service.hostevent.HostEventMiniAppService
import com.tt.miniapp.service.hostevent.HostEventUtils

import org.json.JSONObject

open class HostMethodCtxServiceImpl(appContext: BdpAppContext) :
    HostMethodCtxService(appContext) {

    override fun getCurrentActivity(): Activity? {
        return appContext.currentActivity
    }

    override fun canInvokeHostMethod(methodName: String): Boolean {
        // Both services are queried before the switch is read. If the switch is on, the per-app
        // permission decides. If it is off, the answer is true, so switch off with canUse false
        // still gives true.
        val canUse = appContext.getService(ApiPermissionManager::class.java)
            .canUseHostMethod(methodName)
        val setting = BdpManager.getInst().getService(BdpHostMethodService::class.java)
            .shouldCheckPermissionBeforeCallHostMethod()
        return if (setting) {
            canUse
        } else {
            true
        }
    }

    override fun callHostMethodSync(
        activity: Activity,
        method: String,
        extra: JSONObject
    ): BdpHostMethodResult {
        val params = BdpHostMethodParams(appContext, activity, extra)
        return BdpHostMethodManager.getInstance().callHostMethodSync(method, params)
    }

    override fun callHostMethodAsync(
        activity: Activity,
        method: String,
        extra: JSONObject,
        listener: HostMethodResponseListener
    ) {
        val params = BdpHostMethodParams(appContext, activity, extra)
        // The lambda adapts the host callback to the listener and forwards the result unchanged.
        // Which thread runs it is left to the manager.
        BdpHostMethodManager.getInstance().callHostMethodAsync(method, params, BdpHostMethodCallback { listener.onResponse(it) })
    }

    override fun canMonitorHostEvent(eventName: String): Boolean {
        // The host-event prefix is stripped so the permission lookup uses the underlying method
        // name, under the same switch rules as canInvokeHostMethod.
        val originEventName = HostEventUtils.trimHostEventPrefix(eventName);
        return canInvokeHostMethod(originEventName)
    }

    override fun getHostEventCallback(eventName: String): IHostEventCallback? {
        val service: HostEventMiniAppService? =
            BdpManager.getInst().getService(HostEventMiniAppService::class.java)
        val uniqueId = appContext.uniqueId
        // Returns null when no HostEventMiniAppService is registered, so callers must handle a
        // missing callback.
        if (service == null) {
            return null
        }
        return service.getHostEventListener(uniqueId, eventName)
    }

    override fun removeHostEventListener(eventName: String?) {
        val service: HostEventMiniAppService? =
            BdpManager.getInst().getService(HostEventMiniAppService::class.java)
        val uniqueId = appContext.uniqueId
        if (service == null) {
            return
        }
        service.removeHostEventListener(uniqueId, eventName)
    }

    override fun addHostEventListener(callback: IHostEventCallback) {
        val service: HostEventMiniAppService? =
            BdpManager.getInst().getService(HostEventMiniAppService::class.java)
        val uniqueId = appContext.uniqueId
        if (service == null) {
            return
        }
        // Skips registration once the context is destroyed. A listener added after onDestroy's
        // removal would otherwise stay in the global service under this uniqueId.
        if (appContext.lifecycle.getCurrentState() != Lifecycle.State.DESTROYED) {
            service.addHostEventListener(uniqueId, callback)
        }
    }

    override fun onDestroy() {
        // Both steps pass a null event name for this uniqueId. When the global service is not
        // registered, both do nothing.
        removeHostEventListener(null)
        BdpManager.getInst().getService(HostEventMiniAppService::class.java)
            ?.removeHostEventListener(appContext.uniqueId, null)
    }
}
