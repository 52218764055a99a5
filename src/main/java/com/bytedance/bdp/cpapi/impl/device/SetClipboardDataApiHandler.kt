/*
 * Writes the given text to the clipboard through the CN device service, but only while the app is
 * in the foreground. The write is asynchronous: the listener wrapper built around this handler
 * receives the outcome, and its onSuccess override sends the written data back in the ok result.
 */
package com.bytedance.bdp.cpapi.impl.device

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.SimpleOperateListenerWrapper
import com.bytedance.bdp.appbase.service.protocol.device.DeviceServiceCn
import com.bytedance.bdp.appbase.service.protocol.forebackground.ForeBackgroundService
import com.bytedance.bdp.api.handler.AbsClipboardSetDataHandler

class SetClipboardDataApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity)
    : AbsClipboardSetDataHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleWithParams(params: ClipboardParams, info: ApiInvokeInfo) {
        // Checked before the clipboard is touched, so a call made in the background changes
        // nothing and gets a background error.
        if (context.getService(ForeBackgroundService::class.java).isBackground()) {
            callbackAppInBackground()
            return
        }

        val deviceServiceCn = context.getService(DeviceServiceCn::class.java)
        deviceServiceCn.clipboardManager.setClipboardData(
                params.data, object : SimpleOperateListenerWrapper(this) {
            override fun onSuccess() {
                // The closure captures params.data and returns it as it is, so the caller gets
                // back exactly the text it asked to set.
                callbackOk(ClipboardDataBuilder.create()
                        .putData(params.data).jsonData)
            }
        })
    }
}
