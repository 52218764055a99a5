/*
 * Builds a two-field response parameter. create() gives an empty builder, setType and setId each
 * write one string key, and build() wraps the result in BdpCpApiInvokeParam. The setters are
 * independent and may be called in any order: create().setId("7").setType("t").build() holds both
 * keys, while skipping either setter leaves that key out.
 */
package com.bytedance.bdp.cpapi.params;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public final class CleanShareResponse {
    // Hotfix hook: each method first lets an installed patch take over the call.
    public static ChangeQuickRedirect changeQuickRedirect;

    private final SandboxJsonObject params;

    /**
     * Private, so only create() constructs instances, and the hotfix hook stays in front of every
     * creation.
     */
    private CleanShareResponse() {
        params = new SandboxJsonObject();
    }

    public static CleanShareResponse create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15875);
        if (result.isSupported) {
            return (CleanShareResponse) result.result;
        }
        return new CleanShareResponse();
    }

    public BdpCpApiInvokeParam build() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15876);
        if (result.isSupported) {
            return (BdpCpApiInvokeParam) result.result;
        }
        return new BdpCpApiInvokeParam(params);
    }

    public CleanShareResponse setType(String type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 15874);
        if (result.isSupported) {
            return (CleanShareResponse) result.result;
        }
        // A second call to setType writes to the same type key again.
        params.put("type", type);
        return this;
    }

    public CleanShareResponse setId(String id) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 15877);
        if (result.isSupported) {
            return (CleanShareResponse) result.result;
        }
        // The id is stored as a String as given; no format check is made here.
        params.put("id", id);
        return this;
    }

}
