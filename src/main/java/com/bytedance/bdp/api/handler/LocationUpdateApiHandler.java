/*
 * Base for an asynchronous location-update API. handleApi reads an optional type parameter into
 * LocationParams and passes it, together with the raw call, to the subclass through handleParsed.
 * Two fixed failures are available for the subclass to send. The type is never rejected; it
 * becomes null when absent or not a String.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class LocationUpdateApiHandler extends AbsAsyncApiHandler {
    /** Set by the hotfix framework to redirect calls to a patch. */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Unless a patch takes over, sends a failure under the current API name with this message,
     * code 21100 and no response data.
     */
    public final void failHighPrecisionPermission() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16592).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "the app does not apply for high-precision location permission", 21100).build());
    }

    /**
     * Same shape as failHighPrecisionPermission, with code 21101 and no response data.
     */
    public final void failLocationStarted() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16593).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "locationUpdate has started", 21101).build());
    }

    public final class LocationParams {
        private ApiCallbackData error;
        public final String type;

        /**
         * No error is recorded here, so handleApi passes a null type on to handleParsed instead of
         * failing. The subclass must handle that null.
         */
        public LocationParams(ApiInvokeInfo apiInvokeInfo) {
            apiInvokeInfo.getApiName();
            Object $type = apiInvokeInfo.getParam("type", String.class);
            if ($type instanceof String) {
                type = (String) $type;
            } else {
                type = null;
            }

        }
    }

    public LocationUpdateApiHandler(IApiRuntime sandbox, ApiInfoEntity apiInfo) {
        super(sandbox, apiInfo);
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16594).isSupported) {
            return;
        }
        LocationParams _locationParams = new LocationParams(apiInvokeInfo);
        if (_locationParams.error != null) {
            callbackData(_locationParams.error);
            return;
        }

        handleParsed(_locationParams, apiInvokeInfo);
    }

    public abstract void handleParsed(LocationParams locationParams, ApiInvokeInfo apiInvokeInfo);
}
