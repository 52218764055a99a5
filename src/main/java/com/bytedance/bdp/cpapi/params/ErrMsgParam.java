/*
 * Wraps a single error message into an invoke parameter. create() returns an empty builder,
 * setErrMsg writes the string under errMsg, and build() hands the object to BdpCpApiInvokeParam.
 */
package com.bytedance.bdp.cpapi.params;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public final class ErrMsgParam {
    // Hotfix hook: each method first lets an installed patch take over the call.
    public static ChangeQuickRedirect changeQuickRedirect;

    private final SandboxJsonObject params;

    private ErrMsgParam() {
        params = new SandboxJsonObject();
    }

    public static ErrMsgParam create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15849);
        if (result.isSupported) {
            return (ErrMsgParam) result.result;
        }
        return new ErrMsgParam();
    }

    public BdpCpApiInvokeParam build() {
        // If a patch handles build(), its returned object is used, and this method does not wrap
        // the params collected here.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15848);
        if (result.isSupported) {
            return (BdpCpApiInvokeParam) result.result;
        }
        return new BdpCpApiInvokeParam(params);
    }

    public ErrMsgParam setErrMsg(String errMsg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{errMsg}, this, changeQuickRedirect, false, 15850);
        if (result.isSupported) {
            return (ErrMsgParam) result.result;
        }
        // This is the same key string that PreloadResultParam.setErrMsg writes.
        params.put("errMsg", errMsg);
        return this;
    }
}
