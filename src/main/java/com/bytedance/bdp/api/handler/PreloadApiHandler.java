/*
 * Parses the optional arguments of an asynchronous preload call and passes them to a subclass.
 * handleApi builds PreloadParams, sends any recorded failure through callbackData, and otherwise
 * calls handleParams. PreloadResultBuilder collects the success payload, whose only field is
 * preloadId.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public abstract class PreloadApiHandler extends AbsAsyncApiHandler {
    // Hotfix redirect hook consulted before each method body runs.
    public static ChangeQuickRedirect changeQuickRedirect;

    public PreloadApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    @Override
    public final void handleApi(final ApiInvokeInfo apiInvokeInfo) {
        // A redirected call ends here, and this method sends no callback.
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16066).isSupported) {
            return;
        }
        PreloadParams params = new PreloadParams(apiInvokeInfo);
        if (params.failure != null) {
            callbackData(params.failure);
        } else {
            handleParams(params, apiInvokeInfo);
        }
    }

    /**
     * Implementations always get size set, while src and extra may be null; handleApi sends
     * nothing more, so the implementation must deliver the result.
     */
    public abstract void handleParams(PreloadParams params, ApiInvokeInfo apiInvokeInfo);


    public final class PreloadParams {
        private ApiCallbackData failure;

        /**
         * Never null: holds either the caller's Integer or the default.
         */
        public final Integer size;
        // src (optional, String)
        public final String src;
        // xToutiao (optional, Object)
        public final JSONObject extra;

        public PreloadParams(ApiInvokeInfo apiInvokeInfo) {
            apiInvokeInfo.getApiName();
            Object itemObj = null;
            // size (optional, Integer), defaults to 800 KiB
            itemObj = apiInvokeInfo.getParam("size", Integer.class);
            // Only an Integer is accepted; a missing value or one of any other type falls back to
            // 800 * 1024 = 819200 and raises no error.
            if (itemObj instanceof Integer) {
                size = (Integer) itemObj;
            } else {
                size = 800 * 1024;
            }
            // src (optional, String)
            itemObj = apiInvokeInfo.getParam("src", String.class);
            if (itemObj instanceof String) {
                src = (String) itemObj;
            } else {
                src = null;
            }
            // xToutiao (optional, Object)
            itemObj = apiInvokeInfo.getParam("xToutiao", JSONObject.class);
            // The request key xToutiao fills the field named extra.
            if (itemObj instanceof JSONObject) {
                extra = (JSONObject) itemObj;
            } else {
                extra = null;
            }
        }
    }

    /**
     * Reachable only through create, because the constructor is private.
     */
    public static final class PreloadResultBuilder {
        // Hotfix redirect hook consulted before each method body runs.
        public static ChangeQuickRedirect changeQuickRedirect;

        private final SandboxJsonObject params = new SandboxJsonObject();

        private PreloadResultBuilder() {
        }

        public static PreloadResultBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16065);
            if (result.isSupported) {
                return (PreloadResultBuilder) result.result;
            }
            return new PreloadResultBuilder();
        }

        /**
         * Stores value under preloadId and returns this so calls can chain.
         */
        public PreloadResultBuilder setPreloadId(Integer value) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 16064);
            if (result.isSupported) {
                return (PreloadResultBuilder) result.result;
            }
            params.put("preloadId", value);
            return this;
        }

        /**
         * Returns the live object, not a copy, so it reflects every setPreloadId made so far.
         */
        public SandboxJsonObject getParams() {
            return params;
        }
    }
}
