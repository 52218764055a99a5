package com.tt.miniapp.net

import android.content.Context
import android.net.wifi.WifiManager

/**
 * The Wi-Fi the device is connected to, read once when built: its name (without the quotes the
 * system adds), BSSID, whether the network is secured, and the signal level from 0 to 100.
 */
class WifiObject(context: Context) {
    val ssid: String?
    val bssid: String?
    val security: Boolean
    val signalStrength: Int

    init {
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        val info = try {
            wifiManager?.connectionInfo
        } catch (e: SecurityException) {
            null
        }
        ssid = info?.ssid?.removeSurrounding("\"")
        bssid = info?.bssid
        val scan = try {
            wifiManager?.scanResults?.firstOrNull { it.BSSID != null && it.BSSID == bssid }
        } catch (e: SecurityException) {
            null
        }
        val capabilities = scan?.capabilities ?: ""
        security = capabilities.contains("WEP") || capabilities.contains("PSK") || capabilities.contains("EAP")
        signalStrength = if (info == null) 0 else WifiManager.calculateSignalLevel(info.rssi, 101)
    }
}
