/*
 * Base for an asynchronous interaction-bar API handler that gives subclasses two ready-made
 * failure callbacks: code 21100 when the feature cannot be used in the current scene and 21101
 * when the bar is already hidden. Both go through PatchProxy with the static patchRedirect first
 * and do nothing more when it is supported.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class InteractionBarHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect patchRedirect;

    public final void reportNotAvailableInScene() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16269).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "interaction bar is not available in this scene", 21100).build());
    }

    /**
     * Fails with 21101; unlike reportNotAvailableInScene, it reports a state the bar is already in
     * rather than a scene restriction.
     */
    public final void reportAlreadyHidden() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16270).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "interaction bar has already been hidden", 21101).build());
    }

    public InteractionBarHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }
}
