/*
 * Answers a battery query by reading the battery value from the realtime device info and returning
 * it as the level field of an OK result.
 */
package com.bytedance.bdp.cpapi.impl.device

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.device.DeviceInfoService
import com.bytedance.bdp.api.handler.BaseTwinApiHandler

class BatteryInfoApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    BaseTwinApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun handleApi(info: ApiInvokeInfo): ApiCallbackData {
        val deviceInfoService = context.getService(DeviceInfoService::class.java)
        val batteryInfo = deviceInfoService.realtimeDeviceInfo.battery

        // The battery value is passed through toString, so the level is sent as text rather than
        // as a number.
        val result = BaseTwinApiHandler.LevelResultBuilder.create()
            .setLevel(batteryInfo.toString())
            .data

        return buildOkResult(result)
    }
}
