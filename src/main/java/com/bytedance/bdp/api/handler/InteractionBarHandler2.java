/*
 * Gives interaction-bar handlers two ready-made failure reports. Unless the hotfix proxy takes the
 * call, each builds a fail ApiCallbackData from this API's name, a fixed message and a code, then
 * delivers it through callbackData.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class InteractionBarHandler2 extends AbsAsyncApiHandler {
    // Hotfix patch redirect
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Uses code 21100, and failAlreadyShown uses 21101; both take no argument, so their messages
     * never vary.
     */
    public final void failNotAvailableInScene() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16559).isSupported) {
            return;
        }

        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(getApiName(), "interaction bar is not available in this scene", 21100).build();
        callbackData(callbackData);
    }


    public final void failAlreadyShown() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 16560).isSupported) {
            return;
        }

        ApiCallbackData callbackData = ApiCallbackData.Builder.createFail(getApiName(), "interaction bar has already been shown", 21101).build();
        callbackData(callbackData);
    }


    public InteractionBarHandler2(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

}
