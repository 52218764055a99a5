/*
 * Gathers a location reading into one invoke parameter. create() gives an empty builder, eight
 * chained setters each write one key, and build() wraps the collected object in
 * BdpCpApiInvokeParam. The numeric setters take Number, so callers may pass Integer, Double or
 * another Number subclass, and the value is stored as given with no conversion here. The setters
 * are independent, and this class writes only the keys whose setters ran.
 */
package com.bytedance.bdp.cpapi.params;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public final class LocationParam {
    // Hotfix hook: each method first lets an installed patch take over the call.
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * All eight setters write into this one object, and build() passes it on whole; no validation
     * step runs between them.
     */
    private final SandboxJsonObject params;

    private LocationParam() {
        params = new SandboxJsonObject();
    }

    public static LocationParam create() {
        // The proxy gets a null receiver and the static flag true because create() has no instance
        // yet.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15845);
        if (result.isSupported) {
            return (LocationParam) result.result;
        }
        return new LocationParam();
    }

    public BdpCpApiInvokeParam build() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15840);
        if (result.isSupported) {
            return (BdpCpApiInvokeParam) result.result;
        }
        return new BdpCpApiInvokeParam(params);
    }

    /**
     * No range check is made, so any Number, including a negative or out-of-range value, is
     * written unchanged.
     */
    public LocationParam setAltitude(Number altitude) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{altitude}, this, changeQuickRedirect, false, 15838);
        if (result.isSupported) {
            return (LocationParam) result.result;
        }
        params.put("altitude", altitude);
        return this;
    }

    public LocationParam setAccuracy(Number accuracy) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{accuracy}, this, changeQuickRedirect, false, 15844);
        if (result.isSupported) {
            return (LocationParam) result.result;
        }
        // accuracy, verticalAccuracy and horizontalAccuracy are three separate keys; setting one
        // does not fill in the others.
        params.put("accuracy", accuracy);
        return this;
    }

    public LocationParam setVerticalAccuracy(Number verticalAccuracy) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{verticalAccuracy}, this, changeQuickRedirect, false, 15842);
        if (result.isSupported) {
            return (LocationParam) result.result;
        }
        params.put("verticalAccuracy", verticalAccuracy);
        return this;
    }

    public LocationParam setHorizontalAccuracy(Number horizontalAccuracy) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{horizontalAccuracy}, this, changeQuickRedirect, false, 15846);
        if (result.isSupported) {
            return (LocationParam) result.result;
        }
        params.put("horizontalAccuracy", horizontalAccuracy);
        return this;
    }

    public LocationParam setSpeed(Number speed) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{speed}, this, changeQuickRedirect, false, 15847);
        if (result.isSupported) {
            return (LocationParam) result.result;
        }
        params.put("speed", speed);
        return this;
    }

    /**
     * Latitude and longitude have separate setters, and setting one does not set the other, so a
     * caller who wants a full position must call both before build().
     */
    public LocationParam setLatitude(Number latitude) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{latitude}, this, changeQuickRedirect, false, 15843);
        if (result.isSupported) {
            return (LocationParam) result.result;
        }
        params.put("latitude", latitude);
        return this;
    }

    public LocationParam setLongitude(Number longitude) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{longitude}, this, changeQuickRedirect, false, 15841);
        if (result.isSupported) {
            return (LocationParam) result.result;
        }
        params.put("longitude", longitude);
        return this;
    }

    /**
     * city is the only String field; every other setter takes a Number.
     */
    public LocationParam setCity(String city) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{city}, this, changeQuickRedirect, false, 15839);
        if (result.isSupported) {
            return (LocationParam) result.result;
        }
        params.put("city", city);
        return this;
    }

}
