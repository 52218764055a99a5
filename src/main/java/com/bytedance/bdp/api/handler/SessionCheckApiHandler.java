/*
 * Gives session-checking handlers two fixed failure callbacks, one for an empty session and one
 * for an expired one, both named after this API. Each first tries the hotfix proxy and sends
 * nothing itself when the proxy reports support.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class SessionCheckApiHandler extends AbsAsyncApiHandler {
    // Set by the hotfix framework when a patch redirects methods of this class.
    public static ChangeQuickRedirect changeQuickRedirect;

    public SessionCheckApiHandler(IApiRuntime context, ApiInfoEntity apiInfoEntity) {
        super(context, apiInfoEntity);
    }

    /**
     * Uses code 21100, while the expired case uses 21101, so a caller can tell the two apart by
     * code as well as by message.
     */
    public final void callbackSessionEmpty() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16001).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "session is empty", 21100).build());
    }

    public final void callbackSessionExpired() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16002).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "session is expired", 21101).build());
    }

}
