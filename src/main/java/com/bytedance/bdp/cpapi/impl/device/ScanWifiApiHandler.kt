/*
 * Triggers a Wi-Fi scan after two checks made in order: Wi-Fi must be enabled, then the GPS
 * provider. The first check that fails reports its own error and returns, so with both off only
 * the Wi-Fi error is sent.
 */
package com.bytedance.bdp.cpapi.impl.device

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.device.DeviceServiceCn
import com.bytedance.bdp.api.handler.WifiGpsCheckHandler

class ScanWifiApiHandler(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
        WifiGpsCheckHandler(sandboxAppApiRuntime, apiInfoEntity) {
    override fun handleApi(info: ApiInvokeInfo) {
        val deviceServiceCn = context.getService(DeviceServiceCn::class.java)
        val networkManagerCn = deviceServiceCn.getNetworkManagerCn()
        if (!networkManagerCn.isWifiEnable()) {
            reportWifiNotOn()
            return
        }
        if (!deviceServiceCn.getLocationManager().isGpsProviderEnable()) {
            reportGpsNotOn()
            return
        }
        // triggerWifiScan returns a boolean: false is reported as invoking too often, and true
        // answers ok at once without waiting for any scan results.
        val result = networkManagerCn.triggerWifiScan()
        if (result) {
            callbackOk()
        } else {
            reportInvokeTooFrequent()
        }
    }
}
