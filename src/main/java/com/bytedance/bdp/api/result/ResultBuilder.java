/*
 * Accumulates errCode, errMsg and a userIdList JSON array in a SandboxJsonObject and wraps it in a
 * BdpCpApiInvokeParam when build is called. create() is the only way to get an instance, and each
 * setter returns the builder itself so calls chain, e.g.
 * create().setErrMsg(msg).setUserIdList(list).build(). Every method first lets PatchProxy handle
 * the call and returns its result when it reports the call as supported. The keys written match
 * those of UserIdListResultBuilder.
 */
package com.bytedance.bdp.api.result;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONArray;

public final class ResultBuilder {
    public static ChangeQuickRedirect patchRedirect = null;
    /**
     * Shared by all setters and passed as-is to BdpCpApiInvokeParam by build.
     */
    private final SandboxJsonObject params = new SandboxJsonObject();

    private ResultBuilder() {
    }

    public static ResultBuilder create() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 15604);
        return proxy.isSupported ? (ResultBuilder) proxy.result : new ResultBuilder();
    }

    public BdpCpApiInvokeParam build() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15603);
        // Setters that were never called leave their keys out of the params object.
        return proxy.isSupported ? (BdpCpApiInvokeParam) proxy.result : new BdpCpApiInvokeParam(this.params);
    }

    public ResultBuilder setErrCode(Integer errCode) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{errCode}, this, patchRedirect, false, 15602);
        if (proxy.isSupported) {
            return (ResultBuilder) proxy.result;
        }
        this.params.put("errCode", errCode);
        return this;
    }

    public ResultBuilder setErrMsg(String errMsg) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{errMsg}, this, patchRedirect, false, 15605);
        if (proxy.isSupported) {
            return (ResultBuilder) proxy.result;
        }
        this.params.put("errMsg", errMsg);
        return this;
    }

    public ResultBuilder setUserIdList(JSONArray userIdList) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{userIdList}, this, patchRedirect, false, 15606);
        if (proxy.isSupported) {
            return (ResultBuilder) proxy.result;
        }
        // Stores the JSONArray under "userIdList" as one value; its elements are not checked.
        this.params.put("userIdList", userIdList);
        return this;
    }
}
