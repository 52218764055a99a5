/*
 * Vibrates the device for a short or a long fixed time, chosen by the API name. If the vibrate
 * manager from DeviceService reports vibration as disabled, the handler fails with the parent's
 * vibrator-disabled error and never vibrates; otherwise it vibrates and answers OK.
 */
package com.bytedance.bdp.cpapi.impl.device

import android.text.TextUtils
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.device.DeviceService
import com.bytedance.bdp.api.handler.VibratorDisableApiHandler

class VibrateApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    VibratorDisableApiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    /**
     * Duration used for any API name other than vibrateLong, passed to vibrate() unchanged.
     */
    private val shortVibrateDuration: Long = 30

    private val longVibrateDuration: Long = 400
    override fun handleApi(apiInvokeInfo: ApiInvokeInfo) {
        val deviceService = context.getService(DeviceService::class.java)
        val vibrateManager = deviceService.vibrateManager

        val isVibrateEnable = vibrateManager.isVibratorEnable
        if (!isVibrateEnable) {
            failVibratorDisabled()
            return
        }

        vibrateManager.vibrate(
            if (TextUtils.equals(apiName, "vibrateLong")) {
                longVibrateDuration
            } else {
                shortVibrateDuration
            }
        )

        callbackOk()
    }
}
