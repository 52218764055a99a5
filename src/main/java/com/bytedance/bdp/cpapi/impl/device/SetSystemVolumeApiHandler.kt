/*
 * Sets the system volume from a value that must lie between 0 and 1 inclusive, the range given in
 * the class comment. The range check returns a param-out-of-range result before the device service
 * is touched. Otherwise the service's result object decides between an ok result and
 * buildCommonError.
 */
package com.bytedance.bdp.cpapi.impl.device

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.device.DeviceService
import com.bytedance.bdp.api.handler.AbsSyncFloatValueHandler

/**
 * [0f，1f]
 */
class SetSystemVolumeApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
        AbsSyncFloatValueHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleFloatValue(params: FloatValueParams, info: ApiInvokeInfo): ApiCallbackData? {
        val value: Double = params.value.toDouble()
        // The negated form also rejects NaN; 0.0 and 1.0 are accepted, and 1.5 is not.
        if (!(value >= 0 && value <= 1)) {
            return buildParamOutOfRange("value", 0, 1)
        }
        val deviceService = context.getService(DeviceService::class.java)
        val result = deviceService.setSystemVolume(params.value)
        // Unlike the brightness setter, the answer is returned directly instead of through a
        // callback.
        return if (result.isSuccess) {
            makeOkResult()
        } else buildCommonError(result)
    }
}
