/*
 * Builds the common request parameters from the app id, debug flag and network option given at
 * construction: platform, app id, channel, ABI bitness, API level, version codes and device id.
 * putCommonParams fills a caller's map, and addCommonParams reuses it to append the same pairs,
 * encoded, to a URL. The remaining callbacks do nothing or return null.
 */
package com.bytedance.flutter.vessel.dynamic.network;

import android.os.Build;
import android.util.Pair;

import com.bytedance.common.utility.k_2;
import com.bytedance.flutter.vessel.dynamic.DynamicOption;
import com.bytedance.frameworks.baselib.network.http.e_2;
import com.bytedance.ttnet.d.b_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DynamicNetApiHook implements e_2.b_2<b_2> {
    private String mAppId;
    private boolean mIsDebug;
    private DynamicOption.NetworkOption mNetworkOption;

    public DynamicNetApiHook(String appid, boolean debugMode, DynamicOption.NetworkOption option) {
        mAppId = appid;
        mIsDebug = debugMode;
        mNetworkOption = option;
    }

    @Override
    public void putCommonParams(Map<String, String> commonParams, boolean isApi) {
        // A null map is ignored, leaving nothing added.
        if (commonParams == null) {
            return;
        }

        commonParams.put("device_platform", "android");
        commonParams.put("aid", mAppId);
        // Channel precedence is the option's channel, then "local_test" in debug mode, then an
        // empty string.
        String channel = "";
        if (mNetworkOption != null && mNetworkOption.channel != null) {
            channel = mNetworkOption.channel;
        } else if (mIsDebug) {
            channel = "local_test";
        }
        commonParams.put("channel", channel);
        // Holds the ABI bitness rather than the Android release: "64" when the device lists any
        // 64-bit ABI, otherwise "32".
        commonParams.put("os_version", (Build.SUPPORTED_64_BIT_ABIS.length > 0 ? "64" : "32"));
        commonParams.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
        // Both version keys receive the same appVersionNum. Without an option, they and device_id
        // fall back to "0".
        commonParams.put("update_version_code", (mNetworkOption == null ? "0" : String.valueOf(mNetworkOption.appVersionNum)));
        commonParams.put("version_code", (mNetworkOption == null ? "0" : String.valueOf(mNetworkOption.appVersionNum)));
        commonParams.put("device_id", (mNetworkOption == null ? "0" : mNetworkOption.deviceId));
    }

    @Override
    public void onTryInit() {

    }

    @Override
    public String addCommonParams(String url, boolean isApi) {
        StringBuilder sb = new StringBuilder(url);
        // indexOf(63) searches for the '?' character, so a URL that already has a query gets "&"
        // before the parameters and one without gets "?".
        if (url.indexOf(63) < 0) {
            sb.append("?");
        } else {
            sb.append("&");
        }

        // LinkedHashMap keeps the order in which putCommonParams inserted the keys, so the
        // appended parameters follow that order.
        Map<String, String> map = new LinkedHashMap<>();
        putCommonParams(map, isApi);
        List<Pair<String, String>> params = new ArrayList<>();

        for (Map.Entry<String, String> kPair : map.entrySet()) {
            params.add(new Pair(kPair.getKey(), kPair.getValue()));
        }

        sb.append(k_2.a(params, "UTF-8"));
        return sb.toString();
    }

    @Override
    public String addRequestVertifyParams(String url, boolean isApi, Object... args) {
        // Returns null; no verification parameters are produced.
        return null;
    }

    @Override
    public void handleApiOk(String url, long duration, b_2 info) {

    }

    @Override
    public void handleApiError(String url, Throwable throwable, long duration, b_2 info) {

    }

    @Override
    public Map<String, String> getCommonParamsByLevel(int level) {
        // Returns null for every level.
        return null;
    }
}
