/*
 * Gathers Wi-Fi and cell data for location uploads. getWifiInfo calls getWifiInfoArray, which
 * calls getWifiInfoByDetail. That method combines the connected access point from
 * getConnectWifiInfo, gated by isWifi and isValidWifiInfo, with the filtered scan list from
 * getWifiList. It then sorts the entries, caps them at the configured count and serializes them to
 * a Gson JsonArray. Wi-Fi collection runs only while BDLocationConfig.isUploadWIFI is on, and base
 * station data only while isUploadBaseSite is on. isMatched compares two collected lists by the
 * share of MACs they have in common.
 */
package com.bytedance.bdlocation.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.bdlocation.Util;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.log.Logger;
import com.bytedance.bdlocation.netwok.model.BaseStation;
import com.bytedance.bdlocation.netwok.model.WifiInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TTWifiUtils {
    /**
     * Returns null for a null context or when Wi-Fi upload is off; any exception from collection
     * is logged and also gives null.
     */
    public static JsonArray getWifiInfo(Context context) {
        if (context == null) {
            return null;
        }
        JsonArray jsonArray = null;
        try {
            if (BDLocationConfig.isUploadWIFI()) {
               jsonArray = getWifiInfoArray(context);
            }
        } catch (Exception e) {
            Logger.e("", e);
        }
        return jsonArray;
    }

    /**
     * Returns null when base-site upload is off or when BaseStationHelper throws.
     */
    public static BaseStation getBaseStation(Context context) {
        BaseStation baseStation = null;
        try {
            if (BDLocationConfig.isUploadBaseSite()) {
                BaseStationHelper baseStationHelper = new BaseStationHelper(context);
                baseStation = baseStationHelper.getBaseStation();
            }
        } catch (Exception e) {
            Logger.e("get base station error", e);
        }
        return baseStation;
    }

    public static JsonArray getWifiInfoArray(Context context) throws Exception {
        List<WifiInfo> wifiInfos = getWifiInfoByDetail(context);
        if (wifiInfos == null) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic type List<WifiInfo>, so Gson
        // serializes each element as a WifiInfo.
        Type type = new TypeToken<List<WifiInfo>>() {
        }.getType();
        JsonElement jsonElement = Util.toJsonTreeSafely(wifiInfos, type);
        // Anything other than a JSON array, including a failed serialization, comes back as null.
        return jsonElement != null && jsonElement.isJsonArray() ? jsonElement.getAsJsonArray() : null;
    }

    public static List<WifiInfo> getWifiInfoByDetail(Context context) throws Exception {
        if (!BDLocationConfig.isUploadWIFI()) {
            return null;
        }
        List<ScanResult> scanResults = getWifiList(context);
        android.net.wifi.WifiInfo connectedWifiInfo = getConnectWifiInfo(context);
        // bssid stays null when there is no valid connection; equalsIgnoreCase(null) is false, so
        // then no scan result is excluded as the current network.
        String bssid = null;
        List<WifiInfo> wifiInfos = new ArrayList<>();
        if (isValidWifiInfo(connectedWifiInfo)) {
            WifiInfo upWifiInfo = new WifiInfo();
            String name = connectedWifiInfo.getSSID();
            // A name wrapped in double quotes, such as "Home" with the quotes, is stripped to
            // Home; unquoted names are kept as they are.
            if (!TextUtils.isEmpty(name) && name.matches("\".*\"")) {
                name = name.substring(1, name.length() - 1);
            }
            bssid = connectedWifiInfo.getBSSID();
            upWifiInfo.wifiName = name;
            upWifiInfo.wifiMac = bssid;
            upWifiInfo.rssi = connectedWifiInfo.getRssi();
            upWifiInfo.isCurrent = 1;
            upWifiInfo.timeStamp = Util.getCurrentTimeSeconds();
            wifiInfos.add(upWifiInfo);
        }
        if (scanResults != null && !scanResults.isEmpty()) {
            for (int i = 0; i < scanResults.size(); i++) {
                ScanResult scanResult = scanResults.get(i);
                // Skips results with no SSID or BSSID, and skips the connected access point,
                // matched by BSSID without regard to case, so it is not listed twice.
                if (scanResult != null && !TextUtils.isEmpty(scanResult.SSID) && !TextUtils.isEmpty(scanResult.BSSID) && !scanResult.BSSID.equalsIgnoreCase(bssid)) {
                    WifiInfo upWifiInfo = new WifiInfo();
                    upWifiInfo.wifiName = scanResult.SSID;
                    upWifiInfo.wifiMac = scanResult.BSSID;
                    upWifiInfo.rssi = scanResult.level;
                    upWifiInfo.isCurrent = 0;
                    // On API 17 and below the entry keeps its default timeStamp. Example: wall
                    // clock 1,000,000 ms and uptime 400,000 ms put boot at 600,000 ms, so a scan
                    // at 300,000,000 µs since boot gives (600,000 + 300,000) / 1000 = 900 s.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // scan timestamp is microseconds since boot; convert to wall-clock seconds
                        upWifiInfo.timeStamp = (System.currentTimeMillis() - SystemClock.elapsedRealtime() + scanResult.timestamp / 1000L) / 1000;
                    }
                    wifiInfos.add(upWifiInfo);
                }
            }
            // Sorting uses WifiInfo's natural ordering and runs only when scan results exist, so
            // the connected entry need not stay first.
            Collections.sort(wifiInfos);
        }
        // Caps the list at the configured count: with 12 entries and getWifiNum 10, the first 10
        // are returned. subList returns a view backed by wifiInfos.
        int num = wifiInfos.size();
        int wifiNum = BDLocationConfig.getWifiNum();
        if (num > wifiNum) {
            num = wifiNum;
        }
        return wifiInfos.subList(0, num);
    }

    /**
     * True only when there is an active network that is available and of TYPE_WIFI; any exception,
     * for example from a null context, gives false.
     */
    public static boolean isWifi(Context context) {
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isAvailable() && ConnectivityManager.TYPE_WIFI == networkInfo.getType();
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Returns the connection info only when the active network is Wi-Fi, the Wi-Fi NetworkInfo
     * state is CONNECTED and the SSID is non-null; otherwise it returns null, and errors are
     * logged.
     */
    public static android.net.wifi.WifiInfo getConnectWifiInfo(Context context) {
        if (context == null || !isWifi(context)) {
            return null;
        }
        try {
            android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            android.net.wifi.WifiInfo wifiInfo = LocationInfoCollector.getConnectionInfo(context, wm);
            boolean connected = false;
            ConnectivityManager conn = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                connected = true;
            }
            if (connected && wifiInfo != null && wifiInfo.getSSID() != null) {
                return wifiInfo;
            }
        } catch (Throwable e) {
            Logger.e("", e);
        }
        return null;
    }

    /**
     * Counts entries of wifiInfos1 whose MAC appears in wifiInfos2 and returns true as soon as
     * count divided by wifiInfos1's size reaches v. Example: 4 entries and v 0.5 return true at
     * the second match (2/4). A null or empty list gives false, and repeated MACs in wifiInfos1
     * each count.
     */
    public static boolean isMatched(List<WifiInfo> wifiInfos1, List<WifiInfo> wifiInfos2, double v) {
        if (wifiInfos1 != null && !wifiInfos1.isEmpty() && wifiInfos2 != null && !wifiInfos2.isEmpty()) {
            Set<String> macSet = new HashSet<>(wifiInfos2.size());
            for (int i = 0, size = wifiInfos2.size(); i < size; i++) {
                macSet.add(wifiInfos2.get(i).wifiMac);
            }
            int matched = 0;
            for (int j = 0, size = wifiInfos1.size(); j < size; j++) {
                if (macSet.contains(wifiInfos1.get(j).wifiMac)) {
                    matched++;
                    double percent = matched * 1.0 / size;
                    if (percent >= v) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Drops results with empty SSIDs and ad-hoc ([IBSS]) networks. Keeps only the first result for
     * each SSID and capabilities pair, so two access points with the same name and security
     * collapse into one even when their BSSIDs differ. Scan order is preserved.
     */
    public static List<ScanResult> getWifiList(Context context) throws Exception {
        if (context == null) {
            return null;
        }
        List<ScanResult> scanResults1List = new ArrayList<>();
        android.net.wifi.WifiManager wifiMng
                = (android.net.wifi.WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> originWifiList = null;
        // A missing WifiManager returns null rather than an empty list.
        if (wifiMng != null) {
            originWifiList = LocationInfoCollector.getScanResults(context, wifiMng);
        } else {
            return null;
        }

        ScanResult scanResult = null;
        for (int i = 0; i < originWifiList.size(); i++) {
            scanResult = originWifiList.get(i);
            if (scanResult.SSID == null || scanResult.SSID.length() == 0 || scanResult.capabilities.contains("[IBSS]")) {
                continue;
            }

            boolean duplicated = false;
            for (ScanResult loanScanResult : scanResults1List) {
                if (loanScanResult.SSID.equals(scanResult.SSID) && loanScanResult.capabilities.equals(scanResult.capabilities)) {
                    duplicated = true;
                    break;
                }
            }
            if (duplicated == false) {
                scanResults1List.add(scanResult);
            }
        }

        originWifiList = scanResults1List;
        return originWifiList;
    }

    /**
     * Accepts a BSSID made of six two-character groups joined by colons. It rejects
     * 02:00:00:00:00:00, the value Android reports when the real BSSID is withheld.
     */
    public static boolean isValidWifiInfo(android.net.wifi.WifiInfo wifiInfo) {
        if (wifiInfo == null) {
            return false;
        }
        String bssid = wifiInfo.getBSSID();
        //noinspection SimplifiableIfStatement
        if (!bssid.matches("^[0-9|A-Z|a-z]{2}(:[0-9|A-Z|a-z]{2}){5}$") || TextUtils.equals(bssid, "02:00:00:00:00:00")) {
            return false;
        }
        return true;
    }
}
