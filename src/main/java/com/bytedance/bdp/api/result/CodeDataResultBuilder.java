/*
 * Accumulates result fields in a SandboxJsonObject through chained setters and wraps that object
 * in a BdpCpApiInvokeParam on build. Instances come only from create(), because the constructor is
 * private. The setters write the keys code, errCode, data and errMsg, and each returns the same
 * builder, so calls chain and build can follow any subset of them. Every method first consults
 * PatchProxy and returns its result when it reports the call as supported.
 */
package com.bytedance.bdp.api.result;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public final class CodeDataResultBuilder {
    public static ChangeQuickRedirect patchRedirect = null;
    /**
     * Fields accumulate here in the order the setters run until build wraps this same object.
     */
    private final SandboxJsonObject params = new SandboxJsonObject();

    private CodeDataResultBuilder() {
    }

    public static CodeDataResultBuilder create() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 15601);
        // Without a PatchProxy result, each call returns a new, empty builder.
        return proxy.isSupported ? (CodeDataResultBuilder) proxy.result : new CodeDataResultBuilder();
    }

    public BdpCpApiInvokeParam build() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15596);
        return proxy.isSupported ? (BdpCpApiInvokeParam) proxy.result : new BdpCpApiInvokeParam(this.params);
    }

    public CodeDataResultBuilder setCode(Integer code) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{code}, this, patchRedirect, false, 15598);
        if (proxy.isSupported) {
            return (CodeDataResultBuilder) proxy.result;
        }
        // code and errCode are separate keys, so a result may carry both, e.g. code 0 alongside an
        // errCode.
        this.params.put("code", code);
        return this;
    }

    public CodeDataResultBuilder setErrCode(Integer errCode) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{errCode}, this, patchRedirect, false, 15599);
        if (proxy.isSupported) {
            return (CodeDataResultBuilder) proxy.result;
        }
        this.params.put("errCode", errCode);
        return this;
    }

    /**
     * Accepts any object as the payload, such as a JSONObject or a JSONArray, and stores it under
     * "data".
     */
    public CodeDataResultBuilder setData(Object data) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 15597);
        if (proxy.isSupported) {
            return (CodeDataResultBuilder) proxy.result;
        }
        this.params.put("data", data);
        return this;
    }

    public CodeDataResultBuilder setErrMsg(String errMsg) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{errMsg}, this, patchRedirect, false, 15600);
        if (proxy.isSupported) {
            return (CodeDataResultBuilder) proxy.result;
        }
        this.params.put("errMsg", errMsg);
        return this;
    }
}
