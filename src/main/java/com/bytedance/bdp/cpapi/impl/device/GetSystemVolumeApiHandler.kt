/*
 * Reads the system volume from the device service and returns it as the call's result. The service
 * gives back a result object whose isSuccess flag picks the branch: success wraps its data in a
 * float-result builder, and failure is turned into an error by buildCommonError.
 */
package com.bytedance.bdp.cpapi.impl.device

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.device.DeviceService
import com.bytedance.bdp.api.handler.SyncFloatResultApiHandler

class GetSystemVolumeApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
        SyncFloatResultApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleApi(info: ApiInvokeInfo): ApiCallbackData {
        val deviceService = context.getService(DeviceService::class.java)
        val systemVolume = deviceService.getSystemVolume()
        return if (systemVolume.isSuccess) {
            buildOkResult(SyncFloatResultBuilder.create()
                    .setValue(systemVolume.data)
                    .jsonParams)
        } else {
            // buildCommonError receives the whole failed result object, unlike the brightness
            // getter, which reports a fixed internal-error message.
            buildCommonError(systemVolume)
        }
    }
}
