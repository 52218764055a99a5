/*
 * Converts a LatLonPoint into a LatLng by copying its latitude and longitude, unless a hotfix
 * patch supplies the result instead.
 */
package com.bytedance.bdp.service.plug.map.coordinate;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class CoordinateConverter {
    public static ChangeQuickRedirect quickRedirect;

    public static LatLng toLatLng(LatLonPoint pos) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{pos}, null, quickRedirect, true, 17966);
        // A null pos throws NullPointerException here, because its getters are called without a
        // check.
        return proxy.isSupported ? (LatLng) proxy.result : new LatLng(pos.getLatitude(), pos.getLongitude());
    }
}
