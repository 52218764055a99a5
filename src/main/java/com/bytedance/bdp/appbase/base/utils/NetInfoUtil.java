/*
 * Turns the current Wi-Fi signal into a level from 0 to 4. getWifiSignal gets the connection info
 * through the BdpBpeaDeviceInfoService wrapper, passing the WifiManager and a fixed tag string. It
 * then hands the RSSI in dBm to getWifiSignalLevel, which maps it through fixed bands.
 */
package com.bytedance.bdp.appbase.base.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaDeviceInfoService;

/**
 * Description: 网络信息
 */
public class NetInfoUtil {
    /**
     * tag
     */
    private static final String TAG = "NetInfoUtil";

    /**
     * 获取wifi信号强度 (0-4)
     */
    public static int getWifiSignal(Context context) {
        // Stays below -100 if the lookup throws or gives no info, and that maps to level 0 below.
        int rssi = Integer.MIN_VALUE;
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = BdpManager.getInst().getService(BdpBpeaDeviceInfoService.class)
                    .getConnectionInfo(wifi, "bpea-bdp_NetInfoUtil_getWifiSignal_getConnectionInfo");
            if (info != null) {
                rssi = info.getRssi();
            }
        } catch (Throwable error) {
            // Catching Throwable makes any lookup failure return level 0 instead of reaching the
            // caller.
            BdpLogger.e(TAG, error);
        }
        return getWifiSignalLevel(rssi);
    }

    /**
     * 根据信号值转换成信号强度
     */
    public static int getWifiSignalLevel(int rssi) {
        // Each band includes its upper bound. For example, -50 gives 4, -51 and -70 give 3, -80
        // gives 2, -100 gives 1 and -101 gives 0. Positive values also fall through to 0.
        if (rssi <= 0 && rssi >= -50) {
            return 4;
        } else if (rssi < -50 && rssi >= -70) {
            return 3;
        } else if (rssi < -70 && rssi >= -80) {
            return 2;
        } else if (rssi < -80 && rssi >= -100) {
            return 1;
        } else {
            return 0;
        }
    }
}
