/*
 * Wraps a single integer page id. create() returns an empty builder, setPageId writes it under
 * pageId, and build() hands the object to BdpCpApiInvokeParam.
 */
package com.bytedance.bdp.cpapi.params;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.config.BdpCpApiInvokeParam;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public final class PageIdParam {
    // Hotfix hook: each method first lets an installed patch take over the call.
    public static ChangeQuickRedirect changeQuickRedirect;

    private final SandboxJsonObject params;

    private PageIdParam() {
        params = new SandboxJsonObject();
    }

    public static PageIdParam create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15860);
        if (result.isSupported) {
            return (PageIdParam) result.result;
        }
        return new PageIdParam();
    }

    public BdpCpApiInvokeParam build() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15858);
        if (result.isSupported) {
            return (BdpCpApiInvokeParam) result.result;
        }
        return new BdpCpApiInvokeParam(params);
    }

    /**
     * Takes a boxed Integer and places it in the proxy's argument array as is; no range or sign
     * check is made before it is stored.
     */
    public PageIdParam setPageId(Integer pageId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pageId}, this, changeQuickRedirect, false, 15859);
        if (result.isSupported) {
            return (PageIdParam) result.result;
        }
        params.put("pageId", pageId);
        return this;
    }

}
