/*
 * Builds an API result carrying errCode, errMsg and a userIdList JSON array. The fields go into a
 * private SandboxJsonObject that build wraps in a BdpCpApiInvokeParam. Instances come only from
 * create(), and the setters return the same builder so they can be chained in any order before
 * build. Each method first offers the call to PatchProxy and returns that result instead when it
 * is supported.
 */
package com.bytedance.bdp.api.result;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONArray;

public final class UserIdListResultBuilder {
    public static ChangeQuickRedirect patchRedirect = null;
    /**
     * Filled in place by every setter; build hands this same object to the resulting
     * BdpCpApiInvokeParam.
     */
    private final SandboxJsonObject params = new SandboxJsonObject();

    private UserIdListResultBuilder() {
    }

    public static UserIdListResultBuilder create() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 15595);
        return proxy.isSupported ? (UserIdListResultBuilder) proxy.result : new UserIdListResultBuilder();
    }

    public BdpCpApiInvokeParam build() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15592);
        // Calling build without any setter produces a param wrapping an empty object.
        return proxy.isSupported ? (BdpCpApiInvokeParam) proxy.result : new BdpCpApiInvokeParam(this.params);
    }

    public UserIdListResultBuilder setErrCode(Integer errCode) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{errCode}, this, patchRedirect, false, 15594);
        if (proxy.isSupported) {
            return (UserIdListResultBuilder) proxy.result;
        }
        this.params.put("errCode", errCode);
        return this;
    }

    public UserIdListResultBuilder setErrMsg(String errMsg) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{errMsg}, this, patchRedirect, false, 15593);
        if (proxy.isSupported) {
            return (UserIdListResultBuilder) proxy.result;
        }
        this.params.put("errMsg", errMsg);
        return this;
    }

    public UserIdListResultBuilder setUserIdList(JSONArray userIdList) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{userIdList}, this, patchRedirect, false, 15591);
        if (proxy.isSupported) {
            return (UserIdListResultBuilder) proxy.result;
        }
        // The list is stored whole under "userIdList", e.g. a JSONArray of user IDs returned to
        // the caller.
        this.params.put("userIdList", userIdList);
        return this;
    }
}
