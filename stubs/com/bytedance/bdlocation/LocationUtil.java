/*
 * Stand-in for the BDLocation SDK's location helpers: whether the device's location service is on.
 */
package com.bytedance.bdlocation;

import android.content.Context;
import android.location.LocationManager;

import com.bytedance.bdlocation.client.BDLocationConfig;

public final class LocationUtil {
    private LocationUtil() {
    }

    public static boolean isLocationEnabled() {
        Context context = BDLocationConfig.getContext();
        LocationManager manager = context == null ? null
                : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isLocationEnabled();
    }
}
