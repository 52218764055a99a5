/*
 * Reports the result of a preload as one invoke parameter. create() gives an empty builder, four
 * chained setters write a preload id, an error number, a state string and an error message, and
 * build() wraps the collected object in BdpCpApiInvokeParam. No setter depends on another:
 * create().setPreloadId(3).setState("s").build() carries the keys preloadId and state and has no
 * errNo or errMsg.
 */
package com.bytedance.bdp.cpapi.params;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public final class PreloadResultParam {
    // Hotfix hook: each method first lets an installed patch take over the call.
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The one object that all four setters fill and that build() passes on.
     */
    private final SandboxJsonObject params;

    private PreloadResultParam() {
        params = new SandboxJsonObject();
    }

    public static PreloadResultParam create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15870);
        if (result.isSupported) {
            return (PreloadResultParam) result.result;
        }
        return new PreloadResultParam();
    }

    public BdpCpApiInvokeParam build() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15868);
        if (result.isSupported) {
            return (BdpCpApiInvokeParam) result.result;
        }
        return new BdpCpApiInvokeParam(params);
    }


    /**
     * The id is a boxed Integer stored as given, with no check that it refers to anything.
     */
    public PreloadResultParam setPreloadId(Integer preloadId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{preloadId}, this, changeQuickRedirect, false, 15873);
        if (result.isSupported) {
            return (PreloadResultParam) result.result;
        }
        params.put("preloadId", preloadId);
        return this;
    }

    public PreloadResultParam setErrNo(Integer errNo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{errNo}, this, changeQuickRedirect, false, 15871);
        if (result.isSupported) {
            return (PreloadResultParam) result.result;
        }
        // errNo and errMsg are written independently, and nothing here keeps them in step, so
        // setting one without the other is allowed.
        params.put("errNo", errNo);
        return this;
    }

    public PreloadResultParam setState(String state) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 15872);
        if (result.isSupported) {
            return (PreloadResultParam) result.result;
        }
        params.put("state", state);
        return this;
    }

    public PreloadResultParam setErrMsg(String errMsg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{errMsg}, this, changeQuickRedirect, false, 15869);
        if (result.isSupported) {
            return (PreloadResultParam) result.result;
        }
        // Uses the same errMsg key as ErrMsgParam.
        params.put("errMsg", errMsg);
        return this;
    }
}
