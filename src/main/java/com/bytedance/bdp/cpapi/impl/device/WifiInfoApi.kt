/*
 * Reports the currently connected Wi-Fi network after two guard checks. It first checks that Wi-Fi
 * is enabled, then that the connection info is valid. The first failing check sends its own
 * failure and returns. Only when both pass are SSID, BSSID, the secure flag and signal strength
 * returned in an OK callback.
 */
package com.bytedance.bdp.cpapi.impl.device

import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo
import com.bytedance.bdp.appbase.service.protocol.device.DeviceServiceCn
import com.bytedance.bdp.api.handler.WifiHandler

class WifiInfoApi(sandboxAppApiRuntime: IApiRuntime, apiInfoEntity: ApiInfoEntity) :
    WifiHandler(sandboxAppApiRuntime, apiInfoEntity) {

    override fun handleApi(info: ApiInvokeInfo) {
        val networkService =
            context.getService(DeviceServiceCn::class.java).getNetworkManagerCn()
        // Checked before reading the connection, so a disabled radio gives wifi-not-turned-on
        // rather than invalid SSID.
        if (!networkService.isWifiEnable()) {
            failWifiNotTurnedOn()
            return
        }

        val wifiInfo = networkService.getConnectWifiInfo()
        // Invalid connection info is reported as an invalid SSID, and none of its fields are
        // returned.
        if (!wifiInfo.isValid()) {
            failInvalidSsid()
            return
        }

        callbackOk(
            WifiHandler.Params.create()
                .setSsid(wifiInfo.SSID)
                .setBssid(wifiInfo.BSSID)
                .setSecure(wifiInfo.secure)
                .setSignalStrength(wifiInfo.signalStrength)
                .params
        )
    }
}
