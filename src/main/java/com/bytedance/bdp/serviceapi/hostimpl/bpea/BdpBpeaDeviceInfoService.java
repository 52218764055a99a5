/*
 * Declares a host service through which telephony, Wi-Fi, cookie, sensor and network-type facts
 * are read, and a few related actions are taken (starting a Wi-Fi scan, listening to phone state,
 * setting a cookie). Each call takes the platform manager, WifiInfo or Context it works on, plus a
 * tag string.
 */
package com.bytedance.bdp.serviceapi.hostimpl.bpea;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;
import com.bytedance.bdp.bdpbase.service.IBdpService;

/**
 * Reads device information under the privacy checks.
 */
public interface BdpBpeaDeviceInfoService extends IBdpService {
    String getNetworkOperator(TelephonyManager manager, String tag);

    String getSSID(WifiInfo info, String tag);

    String getBSSID(WifiInfo info, String tag);

    String getCookie(CookieManager manager, String url, String tag);

    Sensor getDefaultSensor(SensorManager manager, int sensorType, String tag);

    /**
     * Starting a scan and reading its results are separate calls: this one returns only a boolean,
     * and getWifiScanResult returns the list of ScanResult.
     */
    boolean startScanWifi(WifiManager manager, String tag);

    WifiInfo getConnectionInfo(WifiManager manager, String tag);

    /**
     * events is an int passed along with the listener, matching the event mask that
     * TelephonyManager.listen takes.
     */
    void listenPhoneState(TelephonyManager manager, PhoneStateListener listener, int events, String tag);

    String getNetGeneration(Context context, String tag);

    String getNewNetType(Context context, String tag);

    void setCookie(CookieManager manager, String url, String value, String tag);

    java.util.List<ScanResult> getWifiScanResult(WifiManager manager, String tag);

    int getNetworkType(TelephonyManager manager, String tag);

    String getNetworkOperatorName(TelephonyManager manager, String tag);

    java.util.List<WifiConfiguration> getConfiguredNetworks(WifiManager manager, String tag);
}
