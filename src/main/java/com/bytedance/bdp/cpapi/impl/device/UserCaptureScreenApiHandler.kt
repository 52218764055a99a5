/*
 * Starts or stops forwarding screen captures to the mini app. When the API name is
 * onUserCaptureScreen, a listener is registered with the capture-screen manager from
 * DeviceServiceCn, and any other name served by this handler unregisters it. A capture taken while
 * the app is in the foreground dispatches a userCaptureScreenObserved invocation with empty params
 * through the runtime, and a capture taken in the background is only logged. Both branches answer
 * OK at once, without waiting for a capture.
 */
package com.bytedance.bdp.cpapi.impl.device

import android.text.TextUtils
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.device.DeviceServiceCn
import com.bytedance.bdp.appbase.service.protocol.device.manager.ICaptureScreenManager
import com.bytedance.bdp.appbase.service.protocol.forebackground.ForeBackgroundService

class UserCaptureScreenApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    AbsAsyncApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    /**
     * Tag for the debug log written when a capture arrives while the app is in the background.
     */
    val logTag = "UserCaptureScreenApiHandler"

    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        val captureScreenManager = context.getService(DeviceServiceCn::class.java).getCaptureScreenManager()

        if (TextUtils.equals(apiName, "onUserCaptureScreen")) {
            // The listener holds this apiInvokeInfo, so later captures are dispatched through the
            // runtime of the call that registered it.
            captureScreenManager.registerCpApiCaptureScreenListener(object: ICaptureScreenManager.CaptureScreenListener {
                override fun onCaptureScreen(path: String?, timestamp: Long) {
                    apiInvokeInfo.jsonParams
                    // The foreground state is read at capture time, not at registration, so
                    // captures taken while the app is in the background are dropped even though
                    // the listener stays registered.
                    val isBackground = context.getService(ForeBackgroundService::class.java).isBackground()
                    if (isBackground) {
                        BdpLogger.d(logTag, "onUserCaptureScreen: isBackground = $isBackground")
                    } else {
                        // The capture's path and timestamp are not passed on, because the event
                        // carries BdpCpApiInvokeParam.EMPTY.
                        apiInvokeInfo.apiRuntime.handleApiInvoke(ApiInvokeInfo.Builder.create(currentApiRuntime, "userCaptureScreenObserved", BdpCpApiInvokeParam.EMPTY).build())
                    }
                }

            })
        } else {
            captureScreenManager.unregisterCpApiCaptureScreenListener()
        }
        callbackOk()
    }

}
