/*
 * Defines Wi-Fi access: reading the connected network, starting scans and delivering the resulting
 * lists to listeners. The CP API listener is unregistered without naming it.
 */
package com.bytedance.bdp.appbase.service.protocol.device.manager

interface INetworkManagerCn {
    interface WifiListScanListener {
        fun onReceiveWifiList(wifiList: List<WifiInfo>)
    }

    data class WifiInfo(
        val SSID: String?,
        val BSSID: String?,
        val secure: Boolean,
        val signalStrength: Int
    ) {

        /**
         * Valid only when both SSID and BSSID are non-null and the SSID does not contain "unknown
         * ssid".
         */
        fun isValid(): Boolean {
            return SSID != null && BSSID != null && !SSID.contains("unknown ssid")
        }
    }

    fun getConnectWifiInfo(): WifiInfo

    fun registerWifiListScanListener(listener: WifiListScanListener?)

    fun unregisterWifiListScanListener(listener: WifiListScanListener?)

    fun registerCpApiWifiListScanListener(listener: WifiListScanListener)

    fun unregisterCpApiWifiListScanListener()

    fun triggerWifiScan(): Boolean

    fun isWifiEnable(): Boolean
}
