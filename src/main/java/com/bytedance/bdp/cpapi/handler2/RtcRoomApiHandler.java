/*
 * Checks that an asynchronous API call carries a string appId before passing it to the subclass,
 * and gives subclasses four fixed failure replies. The final handleApi parses the invocation into
 * AppIdParams. A missing or mistyped appId is answered at once through callbackData; otherwise the
 * two-argument handleApi runs with the parsed value. The callback methods differ only in their
 * message and error code, from 21100 to 21103.
 */
package com.bytedance.bdp.cpapi.handler2;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Wrapper类，复写handleApi，对回调进行预处理
 */
public abstract class RtcRoomApiHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public RtcRoomApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfo) {
        super(runtime, apiInfo);
    }

    /**
     * Reached only with a non-null params.appId; the raw invocation is passed too, so the subclass
     * can read any other arguments.
     */
    public abstract void handleApi(AppIdParams params, ApiInvokeInfo apiInvokeInfo);

    /**
     * Code 21103 with a generic message; like the other callbacks, it builds the reply with
     * getApiName(), so the result names the API being served.
     */
    public final void callbackInternalerror() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15613).isSupported) {
            return;
        }
        callbackData(
                ApiCallbackData.Builder.createFail(
                        getApiName(),
                        "internal error",
                        21103).build()
        );
    }

    /**
     * Code 21102; this class never calls it itself, so the subclass decides when a feature counts
     * as unsupported.
     */
    public final void callbackFeaturenotsupport() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15614).isSupported) {
            return;
        }
        callbackData(
                ApiCallbackData.Builder.createFail(
                        getApiName(),
                        "feature not support",
                        21102).build()
        );
    }

    /**
     * Code 21101; the handler keeps no record of created contexts, so the subclass decides when
     * this case applies.
     */
    public final void callbackAlreadycreateRtcRoomContext() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15615).isSupported) {
            return;
        }
        callbackData(
                ApiCallbackData.Builder.createFail(
                        getApiName(),
                        "already create rtc room context",
                        21101).build()
        );
    }

    /**
     * Code 21100, which NetCommonParamsApiHandler also uses for a different message, so the code
     * alone does not identify the failure across handlers.
     */
    public final void callbackAppIdinvalid() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15616).isSupported) {
            return;
        }
        callbackData(
                ApiCallbackData.Builder.createFail(
                        getApiName(),
                        "appId invalid",
                        21100).build()
        );
    }

    /**
     * A non-static inner class; handleApi reads its private error field directly.
     */
    public final class AppIdParams {
        public final String appId;

        private ApiCallbackData error;

        public AppIdParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            // Null means the key is absent and gives a required-parameter error; a number or other
            // non-String value gives a type error naming String.
            Object appIdObj = apiInvokeInfo.getParam("appId", String.class);
            if (appIdObj instanceof String) {
                this.appId = (String) appIdObj;
            } else {
                this.appId = null;
                if (appIdObj == null) {
                    this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "appId");
                } else {
                    this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "appId", "String");
                }
            }
        }
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15617).isSupported) {
            return;
        }
        AppIdParams appIdParams = new AppIdParams(apiInvokeInfo);
        // A failed parse ends the call here with that error reply, and the subclass is not
        // invoked.
        if (appIdParams.error != null) {
            callbackData(appIdParams.error);
            return;
        }
        handleApi(appIdParams, apiInvokeInfo);
    }
}
