/*
 * Sets the screen brightness after checking that the requested value lies in the closed range 0 to
 * 1. Values outside that range are rejected at once. Valid values go to the device service, whose
 * ResultCallback ends the call with ok or with an internal error carrying the service's message.
 */
package com.bytedance.bdp.cpapi.impl.device

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.device.DeviceService
import com.bytedance.bdp.appbase.service.protocol.device.ResultCallback
import com.bytedance.bdp.api.handler.AbsSetSliderValueHandler

class SetScreenBrightnessApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity)
    : AbsSetSliderValueHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleWithParams(params: SliderValueParams, info: ApiInvokeInfo) {
        val value: Double = params.value.toDouble()
        // The range test is negated so that NaN, which fails both comparisons, is rejected too;
        // 1.0 passes, while 1.01 and -0.1 fail.
        if (!(value >= 0 && value <= 1)) {
            callbackParamOutOfRange("value", 0, 1)
            return
        }
        // The original params.value is passed on, not the Double copy used for the check.
        context.getService(DeviceService::class.java).setScreenBrightness(params.value, object : ResultCallback {
            override fun onFailed(extraMsg: String) {
                callbackInternalError(extraMsg)
            }

            override fun onSucceed() {
                callbackOk()
            }
        })
    }
}
