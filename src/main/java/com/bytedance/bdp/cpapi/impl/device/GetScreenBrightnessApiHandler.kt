/*
 * Reads the screen brightness from the device service and returns it as the call's result instead
 * of answering through a later callback. A value becomes an ok result holding it as a float; a
 * null becomes an internal error.
 */
package com.bytedance.bdp.cpapi.impl.device

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.device.DeviceService
import com.bytedance.bdp.api.handler.SyncFloatValueApiHandler

class GetScreenBrightnessApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity)
    : SyncFloatValueApiHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleApi(info: ApiInvokeInfo): ApiCallbackData {
        val deviceService = context.getService(DeviceService::class.java)
        val brightness = deviceService.getScreenBrightness()
        // Null is the only failure this code checks for, so it maps to an internal error with a
        // fixed message; any non-null number passes through toFloat with no range check.
        return if (brightness != null) {
            buildOkResult(SyncFloatValueBuilder.create()
                    .setValue(brightness.toFloat())
                    .jsonParams)
        } else buildInternalError("Failed to get screen brightness.")
    }
}
