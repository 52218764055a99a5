/*
 * Base for an asynchronous API handler whose single helper fails the call when a custom navigation
 * bar rules the API out, with error code 21100. The helper defers to PatchProxy with the static
 * patchRedirect and returns early when the proxy reports the call supported.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class CustomNavBarHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Sends the failure through callbackData; this method sends nothing else afterwards.
     */
    public final void reportCustomNavBar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16271).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "Can't use with custom navigation bar.", 21100).build());
    }

    public CustomNavBarHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }
}
