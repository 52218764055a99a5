/*
 * Collects ad-unit values into one JSON object and wraps it as an API invoke parameter. create()
 * gives an empty builder, each chained setter writes one key, and build() hands the collected
 * object to BdpCpApiInvokeParam. Setters return this, so
 * create().setAdUnitId("a").setState("s").build() holds only the keys adUnitId and state; it has
 * no data key because setData was never called.
 */
package com.bytedance.bdp.cpapi.params;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public final class AdUnitParam {
    // Hotfix hook: each method first lets an installed patch take over the call.
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The one object that every setter writes into and that build() passes on; it is final, so all
     * writes for one builder land in the same instance.
     */
    private final SandboxJsonObject params;

    private AdUnitParam() {
        params = new SandboxJsonObject();
    }

    public static AdUnitParam create() {
        // create() is static, so the proxy gets a null receiver and the static flag true. When the
        // patch handles the call, its result is returned instead of a new builder.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15836);
        if (result.isSupported) {
            return (AdUnitParam) result.result;
        }
        return new AdUnitParam();
    }

    public BdpCpApiInvokeParam build() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15833);
        if (result.isSupported) {
            return (BdpCpApiInvokeParam) result.result;
        }
        return new BdpCpApiInvokeParam(params);
    }

    public AdUnitParam setAdUnitId(String adUnitId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adUnitId}, this, changeQuickRedirect, false, 15835);
        if (result.isSupported) {
            return (AdUnitParam) result.result;
        }
        // Whatever reads the built parameter sees this key string, so renaming it changes the
        // output.
        params.put("adUnitId", adUnitId);
        return this;
    }

    public AdUnitParam setState(String state) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 15834);
        if (result.isSupported) {
            return (AdUnitParam) result.result;
        }
        params.put("state", state);
        return this;
    }

    public AdUnitParam setData(JSONObject data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 15837);
        if (result.isSupported) {
            return (AdUnitParam) result.result;
        }
        params.put("data", data);
        return this;
    }
}
