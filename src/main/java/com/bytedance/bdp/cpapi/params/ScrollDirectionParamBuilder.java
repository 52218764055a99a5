/*
 * Wraps a single scroll-direction value in a BdpCpApiInvokeParam through a SandboxJsonObject, used
 * as create(), then setDirection, then build(). Every method first lets PatchProxy handle the call
 * and returns the cast result when it is supported.
 */
package com.bytedance.bdp.cpapi.params;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public final class ScrollDirectionParamBuilder {
    public static ChangeQuickRedirect quickRedirect;
    private final SandboxJsonObject params;

    /**
     * 滚动的方向
     */
    public ScrollDirectionParamBuilder setDirection(Float direction) {
        // direction is a Float, not a String or an enum, so callers pass a number; it is stored
        // under "direction" with no range check.
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{direction}, this, changeQuickRedirect, false, 15807);
        if (proxy.isSupported) {
            return (ScrollDirectionParamBuilder) proxy.result;
        }
        this.params.put("direction", direction);
        return this;
    }

    /**
     * Private; create() is the only entry point.
     */
    private ScrollDirectionParamBuilder() {
        this.params = new SandboxJsonObject();
    }

    public static ScrollDirectionParamBuilder create() {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15805);
        if (proxy.isSupported) {
            return (ScrollDirectionParamBuilder) proxy.result;
        }
        return new ScrollDirectionParamBuilder();
    }

    /**
     * Without a call to setDirection, the param carries no "direction" key at all.
     */
    public BdpCpApiInvokeParam build() {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15806);
        if (proxy.isSupported) {
            return (BdpCpApiInvokeParam) proxy.result;
        }
        return new BdpCpApiInvokeParam(this.params);
    }
}
