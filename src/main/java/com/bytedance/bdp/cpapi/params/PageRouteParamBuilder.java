/*
 * Assembles a page-route event parameter from scene, subScene, shareTicket, openType, renderType,
 * routeId, webviewId, path and query. Each setter puts one value into the shared SandboxJsonObject
 * under the key matching its name and returns this, so calls chain in any order between create()
 * and build(). build() wraps that object in a BdpCpApiInvokeParam. Every method, including
 * create() and build(), first goes through PatchProxy and returns its cast result when that result
 * reports isSupported.
 */
package com.bytedance.bdp.cpapi.params;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public final class PageRouteParamBuilder {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * A final reference created once per builder; setters mutate it and build() passes it on.
     */
    private final SandboxJsonObject params;

    /**
     * 启动场景
     */
    public PageRouteParamBuilder setScene(String scene) {
        // The setter body runs only when the proxy result is not supported; otherwise that result
        // replaces this builder as the return value.
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false, 15774);
        if (proxy.isSupported) {
            return (PageRouteParamBuilder) proxy.result;
        }
        this.params.put("scene", scene);
        return this;
    }

    /**
     * 启动子场景值
     */
    public PageRouteParamBuilder setSubScene(String subScene) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{subScene}, this, changeQuickRedirect, false, 15769);
        if (proxy.isSupported) {
            return (PageRouteParamBuilder) proxy.result;
        }
        this.params.put("subScene", subScene);
        return this;
    }

    /**
     * 群分享id
     */
    public PageRouteParamBuilder setShareTicket(String shareTicket) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{shareTicket}, this, changeQuickRedirect, false, 15770);
        if (proxy.isSupported) {
            return (PageRouteParamBuilder) proxy.result;
        }
        this.params.put("shareTicket", shareTicket);
        return this;
    }

    /**
     * 页面路由相关的openType
     */
    public PageRouteParamBuilder setOpenType(String openType) {
        // openType is a free String; this builder accepts any value and does not check it against
        // a set.
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{openType}, this, changeQuickRedirect, false, 15767);
        if (proxy.isSupported) {
            return (PageRouteParamBuilder) proxy.result;
        }
        this.params.put("openType", openType);
        return this;
    }

    /**
     * renderType is stored independently of openType; nothing here links the two.
     */
    public PageRouteParamBuilder setRenderType(String renderType) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{renderType}, this, changeQuickRedirect, false, 15775);
        if (proxy.isSupported) {
            return (PageRouteParamBuilder) proxy.result;
        }
        this.params.put("renderType", renderType);
        return this;
    }

    /**
     * routeId is a String, while webviewId below is an Integer; callers must keep these types,
     * because the setters accept no others.
     */
    public PageRouteParamBuilder setRouteId(String routeId) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{routeId}, this, changeQuickRedirect, false, 15773);
        if (proxy.isSupported) {
            return (PageRouteParamBuilder) proxy.result;
        }
        this.params.put("routeId", routeId);
        return this;
    }

    /**
     * An Integer box; a null is passed to put unchanged.
     */
    public PageRouteParamBuilder setWebviewId(Integer webviewId) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{webviewId}, this, changeQuickRedirect, false, 15766);
        if (proxy.isSupported) {
            return (PageRouteParamBuilder) proxy.result;
        }
        this.params.put("webviewId", webviewId);
        return this;
    }

    /**
     * query and path are separate keys. For example, path "pages/a" and query "id=2" are stored as
     * two entries and never concatenated.
     */
    public PageRouteParamBuilder setQuery(String query) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{query}, this, changeQuickRedirect, false, 15772);
        if (proxy.isSupported) {
            return (PageRouteParamBuilder) proxy.result;
        }
        this.params.put("query", query);
        return this;
    }

    /**
     * Stores the path exactly as passed; no leading slash is added or removed here.
     */
    public PageRouteParamBuilder setPath(String path) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 15776);
        if (proxy.isSupported) {
            return (PageRouteParamBuilder) proxy.result;
        }
        this.params.put("path", path);
        return this;
    }

    /**
     * Private; instances come only from create().
     */
    private PageRouteParamBuilder() {
        this.params = new SandboxJsonObject();
    }

    public static PageRouteParamBuilder create() {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        // A static call with no instance yet, so the receiver is null and the static flag is true.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15771);
        if (proxy.isSupported) {
            return (PageRouteParamBuilder) proxy.result;
        }
        return new PageRouteParamBuilder();
    }

    /**
     * If the proxy handles build(), the returned param may not contain this builder's params at
     * all.
     */
    public BdpCpApiInvokeParam build() {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15768);
        if (proxy.isSupported) {
            return (BdpCpApiInvokeParam) proxy.result;
        }
        return new BdpCpApiInvokeParam(this.params);
    }
}
