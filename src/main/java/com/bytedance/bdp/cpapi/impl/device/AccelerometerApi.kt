/*
 * Turns accelerometer reporting on or off for the calling app, depending on the parsed enable
 * flag. When enabling, it first sets the sampling interval from the interval name, then registers
 * a listener. That listener forwards every x/y/z sample back into the API runtime as an
 * "onAccelerometerChange" invocation. Registration success decides between an OK answer and a
 * sensor-disabled answer. Disabling unregisters the listener and always answers OK.
 */
package com.bytedance.bdp.cpapi.impl.device

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.device.DeviceServiceCn
import com.bytedance.bdp.appbase.service.protocol.device.manager.ISensorManager
import com.bytedance.bdp.api.handler.SensorApiHandler
import com.bytedance.bdp.cpapi.api.base.define.params.AccelerometerParamBuilder

class AccelerometerApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    SensorApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun handleParams(paramParser: SensorApiHandler.SensorParams, info: ApiInvokeInfo) {
        val deviceServiceCn = context.getService(DeviceServiceCn::class.java)
        val sensorManager = deviceServiceCn.getSensorManager()
        if (paramParser.enable) {
            // Maps the interval name to a value: "game" gives 20, "ui" gives 60, and any other
            // string gives 200. The interval is set before registering, so it changes even if
            // registration fails.
            sensorManager.setAccelerometerInterval(when (paramParser.interval) {
                "game" -> 20
                "ui" -> 60
                else -> 200
            })
            val isSuccess = sensorManager.registerCpApiAccelerometerListener(object :
                ISensorManager.AccelerometerListener {
                override fun onAccelerometerDataChange(x: Float, y: Float, z: Float) {
                    // The event is built against currentApiRuntime but dispatched through the
                    // runtime of the enabling invocation.
                    val apiInvokeInfo = ApiInvokeInfo.Builder.create(
                        currentApiRuntime,
                        "onAccelerometerChange",
                        AccelerometerParamBuilder.create()
                            .setX(x)
                            .setY(y)
                            .setZ(z).build()
                    ).build()
                    info.apiRuntime.handleApiInvoke(apiInvokeInfo)
                }
            })
            // A false return from registration is reported as sensor disabled rather than as an
            // error.
            if (isSuccess) {
                callbackOk()
            } else {
                callbackSensorDisabled()
            }
        } else {
            sensorManager.unregisterCpApiAccelerometerListener()
            callbackOk()
        }
    }
}
