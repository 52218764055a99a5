/*
 * Turns the Wi-Fi list from WifiInfoManager into a Gson JsonArray, either synchronously from
 * cached results or asynchronously after a fresh scan. It can also build a single-entry mock array
 * from a configured MAC. Both real paths pass the list through getWifiListByNum, which sorts it
 * and trims it to the configured count, before serialising it with JsonUtil.toJsonTreeSafely.
 * Methods first consult PatchProxy and return its result when isSupported is set.
 */
package com.bytedance.bdlocation.scan.wifi;

import android.content.Context;
import android.os.SystemClock;

import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.exception.BDLocationException;
import com.bytedance.bdlocation.log.Logger;
import com.bytedance.bdlocation.monitor.LocationMonitor;
import com.bytedance.bdlocation.network.model.WifiInfo;
import com.bytedance.bdlocation.utils.json.JsonUtil;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helpers that collect wifi info as JSON.
 */
public class WifiUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns the current time in seconds.
     */
    public static long getCurrentTimeSeconds() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8463);
        if (result.isSupported) {
            return (Long) result.result;
        }
        return System.currentTimeMillis() / 1000;
    }

    public interface WifiInfoJsonCallback {
        void onWifiInfoJson(JsonArray jsonArray);

        void onFailed(BDLocationException exception);
    }

    public static final String TAG = "WifiUtil";

    /**
     * The single entry carries only the mock MAC, isCurrent 1 and the current time in seconds;
     * null is returned if serialisation does not produce a JSON array.
     */
    public static JsonArray getMockWifiJson() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8462);
        if (result.isSupported) {
            return (JsonArray) result.result;
        }
        List<WifiInfo> wifiInfos = new ArrayList<>();
        WifiInfo wifiInfo = new WifiInfo();
        wifiInfo.wifiMac = BDLocationConfig.getMockWifiMac();
        wifiInfo.isCurrent = 1;
        wifiInfo.timeStamp = getCurrentTimeSeconds();
        wifiInfos.add(wifiInfo);
        Type type = new TypeToken<List<WifiInfo>>() {
        }.getType();
        JsonElement wifiJsonElement = JsonUtil.toJsonTreeSafely(wifiInfos, type);
        if (wifiJsonElement != null && wifiJsonElement.isJsonArray()) {
            return wifiJsonElement.getAsJsonArray();
        }

        return null;
    }

    /**
     * Sorts the caller's list in place by WifiInfo's natural ordering, then returns at most
     * BDLocationConfig.getWifiNum() entries. For example, 12 entries with a limit of 10 yield the
     * first 10 after sorting. Null or empty input gives null.
     */
    @SuppressWarnings("unchecked")
    private static List<WifiInfo> getWifiListByNum(List<WifiInfo> wifiInfos) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{wifiInfos}, null, changeQuickRedirect, true, 8461);
        if (result.isSupported) {
            return (List<WifiInfo>) result.result;
        }
        if (wifiInfos == null || wifiInfos.isEmpty()) {
            return null;
        }
        Collections.sort(wifiInfos);

        int count = wifiInfos.size();
        if (count > BDLocationConfig.getWifiNum()) {
            count = BDLocationConfig.getWifiNum();
        }

        // subList returns a view backed by the sorted list.
        wifiInfos = wifiInfos.subList(0, count);
        return wifiInfos;
    }

    /**
     * Synchronous variant that reads cached results without scanning. It returns null when context
     * is null, when upload is disabled, when no entries remain, when serialisation fails, or when
     * an exception is thrown.
     */
    public static JsonArray getWifiInfoJson(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 8465);
        if (result.isSupported) {
            return (JsonArray) result.result;
        }
        if (context == null) {
            return null;
        }
        try {
            if (BDLocationConfig.isUploadWIFI()) {
                List<WifiInfo> wifiInfos = WifiInfoManager.getWifiInfos(context);
                wifiInfos = getWifiListByNum(wifiInfos);

                if (wifiInfos == null) {
                    return null;
                }

                Type type = new TypeToken<List<BDWifiInfo>>() {
                }.getType();
                JsonElement wifiJsonElement = JsonUtil.toJsonTreeSafely(wifiInfos, type);
                if (wifiJsonElement != null && wifiJsonElement.isJsonArray()) {
                    return wifiJsonElement.getAsJsonArray();
                }
            }
        } catch (Exception exceiption) {
            Logger.e("", exceiption);
        }
        return null;
    }

    /**
     * Runs only when upload is enabled and the overseas flag is off. Otherwise, or when setup
     * throws, callback.onFailed receives a BDLocationException with "72" as its third argument. A
     * new WifiInfoManager per call keeps receiver and callback state apart between requests.
     */
    public static void getWifiInfoJsonAsync(Context context, WifiInfoJsonCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, callback}, null, changeQuickRedirect, true, 8464).isSupported) {
            return;
        }
        try {
            if (BDLocationConfig.isUploadWIFI() && !BDLocationConfig.isOverSeas()) {
                WifiInfoManager wifiInfoScan = new WifiInfoManager();
                // Time since boot is used for the duration, so wall-clock changes do not skew it.
                long now = SystemClock.elapsedRealtime();

                wifiInfoScan.getWifiScanInfos(context,(wifiInfos) -> {
                    if (PatchProxy.proxy(new Object[]{now, callback, wifiInfos}, null, changeQuickRedirect, true, 8466).isSupported) {
                        return;
                    }
                    // The milliseconds from request to result are reported to LocationMonitor; the
                    // log line reads the clock again, so its value can be slightly larger.
                    LocationMonitor.fetchWifiDuration(SystemClock.elapsedRealtime() - now);
                    Logger.i(TAG, "locationmonitor wifi duration is: "
                        + (SystemClock.elapsedRealtime() - now) + "ms");
                    wifiInfos = getWifiListByNum(wifiInfos);
                    // Stays null when the list is null or empty or serialisation fails;
                    // onWifiInfoJson then receives null and onFailed is not called.
                    JsonArray jsonArray = null;
                    if (wifiInfos != null && wifiInfos.size() > 0) {
                        Type type = new TypeToken<List<BDWifiInfo>>() {
                        }.getType();
                        JsonElement wifiJsonElement = JsonUtil.toJsonTreeSafely(wifiInfos, type);
                        if (wifiJsonElement != null && wifiJsonElement.isJsonArray()) {
                            jsonArray = wifiJsonElement.getAsJsonArray();
                        }
                    }

                    callback.onWifiInfoJson(jsonArray);
                });
            } else {
                callback.onFailed(new BDLocationException("没有开启wifi上报", null, "72"));
            }
        } catch (Exception exception) {
            Logger.e("", exception);
            callback.onFailed(new BDLocationException(exception.getMessage(), null, "72"));
        }
    }
}
