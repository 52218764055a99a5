/*
 * Base for an asynchronous tab-bar API handler that reads an optional animation flag and passes it
 * to a subclass's showTabBar. handleApi builds AnimationParams, sends back its error if one is
 * set, and otherwise calls showTabBar; reportNoTabBar fails with 21100 when the app has no tab
 * bar. Methods check PatchProxy with the static patchRedirect first.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class TabBarHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * animation is optional: any result that is not a Boolean, including a missing one, becomes
     * false, so the field is never null.
     */
    public final class AnimationParams {
        private ApiCallbackData error;

        public final Boolean animation;

        public AnimationParams(ApiInvokeInfo apiInvokeInfo) {
            apiInvokeInfo.getApiName();
            Object animationParam = apiInvokeInfo.getParam("animation", Boolean.class);
            if (animationParam instanceof Boolean) {
                this.animation = (Boolean) animationParam;
            } else {
                this.animation = false;
            }
        }
    }

    public final void reportNoTabBar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16275).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "The current app does not contain a tabbar", 21100).build());
    }

    /**
     * Example: called without an animation argument, showTabBar receives params.animation as
     * false.
     */
    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, patchRedirect, false, 16274).isSupported) {
            return;
        }
        AnimationParams params = new AnimationParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
        } else {
            showTabBar(params, apiInvokeInfo);
        }
    }

    /**
     * Receives the parsed params; handleApi sends nothing else on this path, so the implementation
     * reports the outcome.
     */
    public abstract void showTabBar(AnimationParams animationParams, ApiInvokeInfo apiInvokeInfo);

    public TabBarHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }
}
