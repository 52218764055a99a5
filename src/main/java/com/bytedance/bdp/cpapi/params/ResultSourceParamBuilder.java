/*
 * Builds a two-field parameter, from and fromMsg, in a SandboxJsonObject and wraps it in a
 * BdpCpApiInvokeParam. The setters' comments describe these as the error code and message that
 * triggered an event; the code itself only stores them. The flow is create(), then setters, then
 * build(), with each method checking PatchProxy first.
 */
package com.bytedance.bdp.cpapi.params;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public final class ResultSourceParamBuilder {
    public static ChangeQuickRedirect quickRedirect;
    private final SandboxJsonObject params;

    /**
     * 触发该事件的错误码
     */
    public ResultSourceParamBuilder setFrom(Integer from) {
        // from is an Integer stored under the key "from"; this builder has no "errCode" key.
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{from}, this, changeQuickRedirect, false, 15790);
        if (proxy.isSupported) {
            return (ResultSourceParamBuilder) proxy.result;
        }
        this.params.put("from", from);
        return this;
    }

    /**
     * 错误提示
     */
    public ResultSourceParamBuilder setFromMsg(String fromMsg) {
        // fromMsg is kept independent of from; nothing checks that both are set.
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{fromMsg}, this, changeQuickRedirect, false, 15788);
        if (proxy.isSupported) {
            return (ResultSourceParamBuilder) proxy.result;
        }
        this.params.put("fromMsg", fromMsg);
        return this;
    }

    /**
     * Private; create() is the entry point.
     */
    private ResultSourceParamBuilder() {
        this.params = new SandboxJsonObject();
    }

    public static ResultSourceParamBuilder create() {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15791);
        if (proxy.isSupported) {
            return (ResultSourceParamBuilder) proxy.result;
        }
        return new ResultSourceParamBuilder();
    }

    /**
     * Either field may be left unset; build() passes whatever has been put so far.
     */
    public BdpCpApiInvokeParam build() {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15789);
        if (proxy.isSupported) {
            return (BdpCpApiInvokeParam) proxy.result;
        }
        return new BdpCpApiInvokeParam(this.params);
    }
}
