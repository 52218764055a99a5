/*
 * Decides whether a failed location attempt should be retried with a fallback client, and runs
 * that retry. needLocateWithByteLocation checks a config switch, the failing SDK's name and its
 * error code; tryLocateWithByteLocation then builds a fresh client from the option's fallback
 * settings and gives it the caller's callback.
 */
package com.bytedance.bdlocation.interception;

import android.text.TextUtils;

import com.bytedance.bdlocation.client.BDLocationClient;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.client.BDLocationException;
import com.bytedance.bdlocation.client.LocationOption;
import com.bytedance.common.utility.collection.b;

import java.util.List;

public class LocationFailureInterceptor {

    public static final String LOCATION_NAME = "AMap";

    /**
     * Returns true only when every check passes: fallback is allowed, the SDK name equals
     * LOCATION_NAME ignoring case, a "locate_fail_amap_code" extra is present, and that code is in
     * the configured fallback list.
     */
    public boolean needLocateWithByteLocation(BDLocationException exception) {
        if (exception == null) {
            return false;
        }

        if (!BDLocationConfig.isAllowLocateFallback()) {
            return false;
        }

        String sdkName = exception.getSdkName();
        if (TextUtils.isEmpty(sdkName)) {
            return false;
        }

        //只过滤高德定位的错误
        if (!LOCATION_NAME.equalsIgnoreCase(sdkName)) {
            return false;
        }

        String amapErrorCodeStr = exception.getExtra("locate_fail_amap_code");
        if (TextUtils.isEmpty(amapErrorCodeStr)) {
            return false;
        }

        List<Integer> errorCodeList = BDLocationConfig.getErrorCodeListForFallback();
        if (b.a(errorCodeList)) {
            return false;
        }

        // A non-numeric code such as "abc" makes Integer.valueOf throw, and the catch turns that
        // into false; "12" with 12 in the list returns true.
        try {
            return errorCodeList.contains(Integer.valueOf(amapErrorCodeStr));
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }

        return false;
    }

    /**
     * Returns without calling the callback if the option, the callback or the option's fallback
     * option is null.
     */
    public void tryLocateWithByteLocation(LocationOption locationOption, BDLocationClient.Callback callback) {
        if (locationOption == null) {
            return;
        }

        if (callback == null) {
            return;
        }

        LocationOption byteLocationOption = locationOption.getFallbackOption();
        if (byteLocationOption == null) {
            return;
        }

        // A new client is made on each call, and every setting is applied before getLocation.
        BDLocationClient client = new BDLocationClient("ByteLocation_Fallback");
        client.setLocationMode(byteLocationOption.getMode());
        client.setMaxCacheTimeForLocateFail(byteLocationOption.getMaxCacheTimeForLocateFail());
        client.setMaxCacheTime(byteLocationOption.getMaxCacheTime());
        client.setGeocodeMode(byteLocationOption.geocodeMode());
        client.setLocationTimeOut(byteLocationOption.getLocationTimeOutMs());
        client.setLocateAccuracy(0);
        client.setLocationInterval(byteLocationOption.getInterval());
        client.getLocation(callback);
    }

}
