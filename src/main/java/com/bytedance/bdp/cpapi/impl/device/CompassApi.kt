/*
 * Starts or stops compass reporting, choosing which by the API name instead of by a parameter. For
 * "startCompass" it registers a listener that turns each direction reading into an
 * "onCompassChange" invocation and hands it to the invoking runtime. It then answers OK or sensor
 * disabled, depending on whether registration succeeded. Any other API name unregisters the
 * compass listener and answers OK.
 */
package com.bytedance.bdp.cpapi.impl.device

import android.text.TextUtils
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.device.DeviceServiceCn
import com.bytedance.bdp.appbase.service.protocol.device.manager.ISensorManager
import com.bytedance.bdp.api.handler.SensorApiHandler2
import com.bytedance.bdp.cpapi.params.ScrollDirectionParamBuilder

class CompassApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    SensorApiHandler2(sandboxAppApiRuntime, apiInfoEntity) {

    override fun handleApi(info: ApiInvokeInfo) {
        val deviceServiceCn = context.getService(DeviceServiceCn::class.java)
        val sensorManager = deviceServiceCn.getSensorManager()
        // Every name other than "startCompass" takes the stop branch, so an unexpected name also
        // unregisters.
        if (TextUtils.equals(apiName, "startCompass")) {
            val isSuccess = sensorManager.registerCpApiCompassListener(object :
                ISensorManager.CompassListener {
                /**
                 * @param direction 设备当前的方向角
                 */
                override fun onCompassDataChange(direction: Float) {

                    // The direction is packed with ScrollDirectionParamBuilder, and the event is
                    // built against currentApiRuntime.
                    val apiInvokeInfo = ApiInvokeInfo.Builder.create(
                        currentApiRuntime,
                        "onCompassChange",
                        ScrollDirectionParamBuilder.create().setDirection(direction).build()
                    ).build()
                    // Dispatched through the runtime of the start invocation, so events follow the
                    // caller that registered.
                    info.apiRuntime.handleApiInvoke(apiInvokeInfo)
                }

            })
            if (isSuccess) {
                callbackOk()
            } else {
                // Registration returning false ends the call with a sensor-disabled failure.
                failSensorDisabled()
            }
        } else {
            // Unregistering is followed by OK unconditionally, even if no listener was registered.
            sensorManager.unregisterCpApiCompassListener()
            callbackOk()
        }
    }
}
