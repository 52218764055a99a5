/*
 * Reads the clipboard for the caller, but only while the app is in the foreground. The
 * fore/background service is checked first. If the app is in the background, the call ends with an
 * app-in-background callback and the clipboard is never touched. Otherwise the clipboard manager
 * fetches the data asynchronously. A listener wrapper built around this handler then returns the
 * string in an OK callback.
 */
package com.bytedance.bdp.cpapi.impl.device

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.cpapi.contextservice.helper.callback.SimpleDataFetchListenerWrapper
import com.bytedance.bdp.appbase.service.protocol.device.DeviceServiceCn
import com.bytedance.bdp.appbase.service.protocol.forebackground.ForeBackgroundService
import com.bytedance.bdp.api.handler.SimpleDataHandler

class ClipboardGetApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    SimpleDataHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun handleApi(info: ApiInvokeInfo) {

        val service = context.getService(ForeBackgroundService::class.java)

        // This check has to come before the clipboard request; the early return stops the fetch
        // entirely.
        if (service.isBackground()) {
            callbackAppInBackground()
            return
        }
        val deviceServiceCn = context.getService(DeviceServiceCn::class.java)
        deviceServiceCn.clipboardManager
            .getClipboardData(object : SimpleDataFetchListenerWrapper<String>(this) {
                override fun onSuccess(o: String) {
                    // Widens to a nullable String, so handleData accepts a null value and sets it
                    // as the data.
                    handleData(o as String?)
                }

                fun handleData(s: String?) {
                    // Qualified with the outer class so the callback goes through the handler
                    // rather than the anonymous listener.
                    this@ClipboardGetApi.callbackOk(
                        SimpleDataHandler.Params.create()
                            .setData(s)
                            .params
                    )
                }
            })
    }
}
