/*
 * Base for asynchronous navigation APIs that take a "url" string. handleApi parses the value with
 * NavigateUrlParam and sends a failure through callbackData when it is missing, not a string, or
 * empty. Otherwise it calls handleNavigate. onTopViewNull and onNonTabPage give subclasses
 * ready-made failure callbacks with fixed messages and codes.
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

public abstract class NavigateApiHandler extends AbsAsyncApiHandler {
    // Hotfix hook; when a patch supports a method, its result replaces the method body.
    public static ChangeQuickRedirect changeQuickRedirect;

    public NavigateApiHandler(IApiRuntime apiRuntime, ApiInfoEntity entity) {
        super(apiRuntime, entity);
    }

    /**
     * Sends the failure itself with "top view is null" and code 21301. Nothing in this class calls
     * it.
     */
    public final void onTopViewNull() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16411).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder
                .createFail( getApiName(),"top view is null", 21301)
                .build());
    }
    

    /**
     * Sends "Can only jump to non-tab pages" with code 21102. Nothing in this class calls it.
     */
    public final void onNonTabPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16412).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder
                .createFail( getApiName(),"Can only jump to non-tab pages", 21102)
                .build());
    }
    

    /**
     * Receives a non-null, non-empty url. handleApi sends no callback on this path.
     */
    public abstract void handleNavigate(NavigateUrlParam navigateUrlParam, ApiInvokeInfo apiInvokeInfo);
    

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16413).isSupported) {
            return;
        }
        NavigateUrlParam navigateUrlParam = new NavigateUrlParam(apiInvokeInfo);
        // A parse failure is reported through callbackData and handleNavigate is skipped.
        if (navigateUrlParam.error != null) {
            callbackData(navigateUrlParam.error);
        } else {
            handleNavigate(navigateUrlParam, apiInvokeInfo);
        }
    }
    
    public final class NavigateUrlParam {
        private ApiCallbackData error;
        
        public final String url;
        
        public NavigateUrlParam(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            // A null value gives the required-parameter error; any other non-String value gives a
            // type error naming String.
            Object paramSchema = apiInvokeInfo.getParam("url", String.class);
            if (paramSchema instanceof String) {
                url = (String) paramSchema;
            } else {
                if (paramSchema == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "url");
                } else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "url", "String");
                }
                url = null;
            }
            
            // Checked after type parsing, so only a real "" gets here. url stays "", but a
            // buildParamInvalid error is set, which stops handleApi from delegating.
            if (url != null && url.equals("")) {
                error = AbsApiHandler.Companion.buildParamInvalid(apiName, "url");
            }
        }
    }
}
