/*
 * A BdpRequest whose constructor sets the URL, the method and the common-parameter flag, plus a
 * helper that writes the content-type header.
 */
package com.tt.request;

import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class AppRequest extends BdpRequest {
    public static ChangeQuickRedirect changeQuickRedirect;

    public AppRequest(String url, String method, boolean needAddCommonParam) {
        setUrl(url);
        setMethod(method);
        setNeedAddCommonParam(needAddCommonParam);
    }

    public void setContentType(String value) {
        // When PatchProxy handles the call, the header is left untouched.
        if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 79371).isSupported) {
            return;
        }
        getHeaders().put("content-type", value);
    }
}
