/*
 * Base for an asynchronous tab-bar API. handleApi reads an optional animation flag into
 * AnimationParams and forwards it to handleParsed. failNoTabBar sends a fixed failure for an app
 * without a tab bar.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class TabBarApiHandler2 extends AbsAsyncApiHandler {
    /** Set by the hotfix framework to redirect calls to a patch. */
    public static ChangeQuickRedirect changeQuickRedirect;

    public final void failNoTabBar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16566).isSupported) {
            return;
        }
        // Code 21100, sent with no response data.
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "The current app does not contain a tabbar", 21100).build());
    }

    public final class AnimationParams {
        public final Boolean animation;
        private ApiCallbackData error;

        public AnimationParams(ApiInvokeInfo apiInvokeInfo) {
            apiInvokeInfo.getApiName();
            // An absent or non-Boolean animation value falls back to false instead of failing, so
            // animation is never null and no parameter error is recorded. For example, the string
            // "yes" yields false.
            Object $animation = apiInvokeInfo.getParam("animation", Boolean.class);
            if ($animation instanceof Boolean) {
                animation = (Boolean) $animation;
            } else {
                animation = false;
            }

        }
    }

    public TabBarApiHandler2(IApiRuntime sandbox, ApiInfoEntity apiInfo) {
        super(sandbox, apiInfo);
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16565).isSupported) {
            return;
        }
        AnimationParams _animationParams = new AnimationParams(apiInvokeInfo);
        if (_animationParams.error != null) {
            callbackData(_animationParams.error);
            return;
        }

        handleParsed(_animationParams, apiInvokeInfo);
    }

    /**
     * Always receives a non-null animation flag.
     */
    public abstract void handleParsed(AnimationParams animationParams, ApiInvokeInfo apiInvokeInfo);
}
