/*
 * Gives callers telephony, Wi-Fi, cookie and sensor data by delegating to the Android system
 * managers they pass in. Most methods forward one call and return its value unchanged. Two build a
 * readable network label from a Context: getNewNetType checks the active connection and, for
 * mobile, asks getNetGeneration to map the radio technology to a generation string.
 */
package com.bytedance.bdp.bdpplatform.service.bpea

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.webkit.CookieManager

import com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaDeviceInfoService

class DeviceInfoServiceImpl : BdpBpeaDeviceInfoService {
    override fun getNetworkOperator(manager: TelephonyManager, tag: String?): String? {
        return manager.networkOperator
    }

    /**
     * A null WifiInfo yields null instead of throwing; getBSSID behaves the same way.
     */
    override fun getSSID(info: WifiInfo?, tag: String?): String? {
        return info?.ssid
    }

    override fun getBSSID(info: WifiInfo?, tag: String?): String? {
        return info?.bssid
    }

    override fun getCookie(manager: CookieManager, url: String?, tag: String?): String? {
        return manager.getCookie(url)
    }

    override fun getDefaultSensor(manager: SensorManager, sensorType: Int, tag: String?): Sensor? {
        return manager.getDefaultSensor(sensorType)
    }

    /**
     * Returns the platform's boolean as is; scan results are read separately through
     * getWifiScanResult.
     */
    override fun startScanWifi(manager: WifiManager, tag: String?): Boolean {
        return manager.startScan()
    }

    override fun getConnectionInfo(manager: WifiManager, tag: String?): WifiInfo? {
        return manager.connectionInfo
    }

    override fun listenPhoneState(manager: TelephonyManager, listener: PhoneStateListener, events: Int, tag: String?) {
        // events is a bit mask of PhoneStateListener LISTEN_ flags, and LISTEN_NONE stops updates
        // for that listener.
        manager.listen(listener, events)
    }

    override fun getNetGeneration(context: Context, tag: String?): String {
        // This cast has no catch here, so only calls made through getNewNetType are guarded
        // against it throwing.
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Types not listed fall through to "unknown": NETWORK_TYPE_HSPAP gives "3g", while
        // NETWORK_TYPE_NR gives "unknown".
        when (telephonyManager.networkType) {
            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GPRS -> return "2g"
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD -> return "3g"
            TelephonyManager.NETWORK_TYPE_LTE -> return "4g"
        }
        return "unknown"
    }

    override fun getNewNetType(context: Context, tag: String?): String {
        var type = "unknown"
        try {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = manager.activeNetworkInfo
            // A missing or unavailable network gives "none", unlike the "unknown" kept for other
            // connection types such as ethernet.
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable) {
                when (activeNetworkInfo.type) {

                    ConnectivityManager.TYPE_WIFI -> {
                        type = "wifi"
                    }
                    ConnectivityManager.TYPE_MOBILE -> {
                        // Mobile connections get a generation label, and getNetGeneration's own
                        // "unknown" passes through.
                        type = getNetGeneration(context, null)
                    }
                }
            } else {
                type = "none"
            }
        } catch (e: Exception) {
        }

        // If anything above threw, type is still "unknown".
        return type
    }

    override fun setCookie(manager: CookieManager, url: String?, value: String?, tag: String?) {
        manager.setCookie(url, value)
    }

    override fun getWifiScanResult(manager: WifiManager, tag: String?): List<ScanResult>? {
        return manager.scanResults
    }

    override fun getNetworkType(manager: TelephonyManager, tag: String?): Int {
        return manager.networkType
    }

    override fun getNetworkOperatorName(manager: TelephonyManager, tag: String?): String {
        return manager.networkOperatorName
    }

    override fun getConfiguredNetworks(manager: WifiManager, tag: String?): List<WifiConfiguration>? {
        return manager.configuredNetworks
    }

}
