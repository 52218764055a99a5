/*
 * Builds an error-state event parameter from errCode, errMsg and state held in one
 * SandboxJsonObject, then wraps it in a BdpCpApiInvokeParam. The flow is create(), then setters in
 * any order, then build(); each setter writes one key and returns this. Every method defers to
 * PatchProxy first and skips its body when the proxy reports the call as supported.
 */
package com.bytedance.bdp.cpapi.params;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public final class ErrorStateParamBuilder {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Final and set only in the constructor, so every setter and the build() call of one instance
     * share this object.
     */
    private final SandboxJsonObject params;

    /**
     * 错误码
     */
    public ErrorStateParamBuilder setErrCode(Integer errCode) {
        // Calling setErrCode twice issues two puts to the same "errCode" key; nothing here
        // prevents or merges repeated calls.
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{errCode}, this, changeQuickRedirect, false, 15794);
        if (proxy.isSupported) {
            return (ErrorStateParamBuilder) proxy.result;
        }
        this.params.put("errCode", errCode);
        return this;
    }

    /**
     * 错误信息
     */
    public ErrorStateParamBuilder setErrMsg(String errMsg) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{errMsg}, this, changeQuickRedirect, false, 15793);
        if (proxy.isSupported) {
            return (ErrorStateParamBuilder) proxy.result;
        }
        this.params.put("errMsg", errMsg);
        return this;
    }

    /**
     * 状态
     */
    public ErrorStateParamBuilder setState(String state) {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 15795);
        if (proxy.isSupported) {
            return (ErrorStateParamBuilder) proxy.result;
        }
        this.params.put("state", state);
        return this;
    }

    /**
     * Private; instances come only from create().
     */
    private ErrorStateParamBuilder() {
        this.params = new SandboxJsonObject();
    }

    public static ErrorStateParamBuilder create() {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15796);
        if (proxy.isSupported) {
            return (ErrorStateParamBuilder) proxy.result;
        }
        return new ErrorStateParamBuilder();
    }

    /**
     * The result is built from whatever keys have been put by then; no key is required before
     * calling build().
     */
    public BdpCpApiInvokeParam build() {
        ChangeQuickRedirect changeQuickRedirect = quickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15792);
        if (proxy.isSupported) {
            return (BdpCpApiInvokeParam) proxy.result;
        }
        return new BdpCpApiInvokeParam(this.params);
    }
}
