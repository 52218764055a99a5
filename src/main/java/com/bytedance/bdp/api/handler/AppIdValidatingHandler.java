/*
 * Base for asynchronous APIs that take an "app_id" string, using a validate-then-delegate flow.
 * handleApi builds AppIdStringParam and reports a missing or non-string value through
 * callbackData; otherwise it calls handleAppId. onInvalidAppId lets a subclass reject an app_id
 * that parsed but is not acceptable, by sending a failure with code 20000.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class AppIdValidatingHandler extends AbsAsyncApiHandler {
    // Hotfix hook; when a patch supports a method, its result replaces the method body.
    public static ChangeQuickRedirect changeQuickRedirect;
    
    public AppIdValidatingHandler(IApiRuntime apiRuntime, ApiInfoEntity entity) {
        super(apiRuntime, entity);
    }
    
    /**
     * Sends the failure callback itself with the message "app_id is invalid". Nothing in this
     * class calls it.
     */
    public final void onInvalidAppId() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16417).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder
                .createFail(getApiName(), "app_id is invalid", 20000)
                .build());
    }
    
    /**
     * Called only with a non-null appId. Empty strings are not rejected by this class.
     */
    public abstract void handleAppId(AppIdStringParam appIdStringParam, ApiInvokeInfo apiInvokeInfo);
    
    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16418).isSupported) {
            return;
        }
        AppIdStringParam appIdStringParam = new AppIdStringParam(apiInvokeInfo);
        // On error the failure goes straight to the caller and handleAppId is not invoked.
        if (appIdStringParam.error != null) {
            callbackData(appIdStringParam.error);
        } else {
            handleAppId(appIdStringParam, apiInvokeInfo);
        }
    }
    
    public final class AppIdStringParam {
        private ApiCallbackData error;
        
        public final String appId;
        
        public AppIdStringParam(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            // Reads the key "app_id" with an underscore, while AppIdResponseApiHandler reads
            // "appId".
            Object paramSchema = apiInvokeInfo.getParam("app_id", String.class);
            if (paramSchema instanceof String) {
                appId = (String) paramSchema;
            } else {
                // A null value gives the required-parameter error; any other non-String value
                // gives a type error naming String.
                if (paramSchema == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "app_id");
                } else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "app_id", "String");
                }
                // Null on failure so the final field is assigned on every branch.
                appId = null;
            }
        }
    }
}
