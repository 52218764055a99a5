/*
 * Gives handlers of a storage-clearing API, built on AbsTwinApiHandler, a ready-made failure
 * result. buildClearStorageFail returns the result instead of sending it, so the caller passes it
 * back itself. A supported hotfix proxy result replaces the built one.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsTwinApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class ClearStorageApiHandler extends AbsTwinApiHandler {
    // Set by the hotfix framework when a patch redirects methods of this class.
    public static ChangeQuickRedirect changeQuickRedirect;

    public ClearStorageApiHandler(IApiRuntime context, ApiInfoEntity apiInfoEntity) {
        super(context, apiInfoEntity);
    }

    /**
     * Uses the message "clear storage fail" and code 21101, the same code as the max-duration
     * failures in the media and video handlers.
     */
    public final ApiCallbackData buildClearStorageFail() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16031);
        if (proxyResult.isSupported) {
            return (ApiCallbackData) proxyResult.result;
        }
        return ApiCallbackData.Builder.createFail(getApiName(), "clear storage fail", 21101).build();
    }
}
