package com.bytedance.bdp.service.plug.map.convert;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Converts a search-service point into the 2D map SDK's LatLng (latitude first, then longitude).
 */
public class LatLngConverter {
    public static ChangeQuickRedirect changeRedirect;

    public static LatLng toLatLng(LatLonPoint poiItem) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{poiItem}, null, changeRedirect, true, 17817);
        return proxy.isSupported ? (LatLng) proxy.result : new LatLng(poiItem.getLatitude(), poiItem.getLongitude());
    }
}
