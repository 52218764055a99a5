/*
 * Packs launch information (scene, subScene, shareTicket and a refererInfo JSONObject) into one
 * SandboxJsonObject and returns it as a BdpCpApiInvokeParam from build(). Callers chain setters on
 * the instance from create(); every setter puts one key and returns the same builder. Before
 * running its own code, each method asks PatchProxy, and a result marked isSupported is cast and
 * returned in its place.
 */
package com.bytedance.bdp.cpapi.params;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public final class LaunchParamBuilder {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * The one container all setters fill; the private constructor creates it empty.
     */
    private final SandboxJsonObject params;

    /**
     * 启动场景
     */
    public LaunchParamBuilder setScene(String scene) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false, 15749);
        if (proxy.isSupported) {
            return (LaunchParamBuilder) proxy.result;
        }
        this.params.put("scene", scene);
        return this;
    }

    /**
     * 启动子场景
     */
    public LaunchParamBuilder setSubScene(String subScene) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{subScene}, this, changeQuickRedirect, false, 15753);
        if (proxy.isSupported) {
            return (LaunchParamBuilder) proxy.result;
        }
        this.params.put("subScene", subScene);
        return this;
    }

    /**
     * Stores shareTicket as a String under the same key name; no parsing or check is done.
     */
    public LaunchParamBuilder setShareTicket(String shareTicket) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{shareTicket}, this, changeQuickRedirect, false, 15751);
        if (proxy.isSupported) {
            return (LaunchParamBuilder) proxy.result;
        }
        this.params.put("shareTicket", shareTicket);
        return this;
    }

    /**
     * The refererInfo object is passed to put as a single value under "refererInfo".
     */
    public LaunchParamBuilder setRefererInfo(JSONObject refererInfo) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{refererInfo}, this, changeQuickRedirect, false, 15752);
        if (proxy.isSupported) {
            return (LaunchParamBuilder) proxy.result;
        }
        this.params.put("refererInfo", refererInfo);
        return this;
    }

    /**
     * Private constructor; create() is the entry point.
     */
    private LaunchParamBuilder() {
        this.params = new SandboxJsonObject();
    }

    public static LaunchParamBuilder create() {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        // The receiver is null and the flag is true because create() is static.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15750);
        if (proxy.isSupported) {
            return (LaunchParamBuilder) proxy.result;
        }
        return new LaunchParamBuilder();
    }

    /**
     * No key is mandatory; a builder with no setter calls yields a param around a fresh object
     * with nothing put into it.
     */
    public BdpCpApiInvokeParam build() {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15748);
        if (proxy.isSupported) {
            return (BdpCpApiInvokeParam) proxy.result;
        }
        return new BdpCpApiInvokeParam(this.params);
    }
}
