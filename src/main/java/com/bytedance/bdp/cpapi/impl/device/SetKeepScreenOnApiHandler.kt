/*
 * Turns the keep-screen-on state on or off through the device service's screen manager, passing
 * the parsed flag straight through. The call completes asynchronously: ok, with no data, is sent
 * only when the listener's onSuccess runs.
 */
package com.bytedance.bdp.cpapi.impl.device

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.SimpleOperateListenerWrapper
import com.bytedance.bdp.appbase.service.protocol.device.DeviceService
import com.bytedance.bdp.api.handler.AbsKeepScreenOnHandler

class SetKeepScreenOnApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity)
    : AbsKeepScreenOnHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleWithParams(params: KeepScreenOnParams, info: ApiInvokeInfo) {
        val deviceService = context.getService(DeviceService::class.java)
        val screenManager = deviceService.getScreenManager()
        val keepScreenOn = params.keepScreenOn
        // The wrapper is built around this handler, and only onSuccess is overridden, so any
        // failure outcome falls to SimpleOperateListenerWrapper's own handling.
        screenManager.setKeepScreenOnState(keepScreenOn, object : SimpleOperateListenerWrapper(this) {
            override fun onSuccess() {
                callbackOk()
            }
        })
    }
}
