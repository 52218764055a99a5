/*
 * Wraps a list of Wi-Fi entries. create() returns an empty builder, setWifiList writes the
 * JSONArray under wifiList, and build() hands the object to BdpCpApiInvokeParam.
 */
package com.bytedance.bdp.cpapi.params;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONArray;

public final class WifiListParam {
    // Hotfix hook: each method first lets an installed patch take over the call.
    public static ChangeQuickRedirect changeQuickRedirect;

    private final SandboxJsonObject params;

    /**
     * Private, so instances come only through create() and its hotfix hook.
     */
    private WifiListParam() {
        params = new SandboxJsonObject();
    }

    public static WifiListParam create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15831);
        if (result.isSupported) {
            return (WifiListParam) result.result;
        }
        return new WifiListParam();
    }

    public BdpCpApiInvokeParam build() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15830);
        if (result.isSupported) {
            return (BdpCpApiInvokeParam) result.result;
        }
        return new BdpCpApiInvokeParam(params);
    }

    /**
     * The whole array is stored under one key; this method does not inspect or validate its
     * elements.
     */
    public WifiListParam setWifiList(JSONArray wifiList) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{wifiList}, this, changeQuickRedirect, false, 15832);
        if (result.isSupported) {
            return (WifiListParam) result.result;
        }
        params.put("wifiList", wifiList);
        return this;
    }

}
