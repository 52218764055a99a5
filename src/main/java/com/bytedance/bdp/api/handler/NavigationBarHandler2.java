/*
 * Provides one failure report for navigation-bar handlers: unless the hotfix proxy handles the
 * call, failCustomNavBar sends a fail result with code 21100 and a fixed message through
 * callbackData.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class NavigationBarHandler2 extends AbsAsyncApiHandler {
    // Hotfix patch redirect
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Code 21100 also appears in InteractionBarHandler2 and in AuthHandler.failLogin with other
     * messages, so the code alone does not tell these failures apart.
     */
    public final void failCustomNavBar() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16562).isSupported) {
            return;
        }

        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(getApiName(), "Can't use with custom navigation bar.", 21100).build();
        callbackData(callbackData);
    }


    public NavigationBarHandler2(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

}
