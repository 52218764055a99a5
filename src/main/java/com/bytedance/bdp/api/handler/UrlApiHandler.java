/*
 * Base for asynchronous APIs that take a "url" string. handleApi parses the value with UrlParam
 * and reports a url that is missing, not a string, or empty through callbackData. Otherwise it
 * hands the url to handleUrl. onTopViewNull offers a ready-made failure callback with code 21301.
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

public abstract class UrlApiHandler extends AbsAsyncApiHandler {
    // Hotfix hook; when a patch supports a method, its result replaces the method body.
    public static ChangeQuickRedirect changeQuickRedirect;
    
    public UrlApiHandler(IApiRuntime apiRuntime, ApiInfoEntity entity) {
        super(apiRuntime, entity);
    }
    
    /**
     * Sends the failure itself with "top view is null". Nothing in this class calls it.
     */
    public final void onTopViewNull() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16398).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder
                         .createFail( getApiName(),"top view is null", 21301)
                         .build());
    }
    
    /**
     * Receives a non-null, non-empty url. handleApi sends no callback on this path.
     */
    public abstract void handleUrl(UrlParam urlParam, ApiInvokeInfo apiInvokeInfo);
    
    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16399).isSupported) {
            return;
        }
        UrlParam urlParam = new UrlParam(apiInvokeInfo);
        // A set error means url is unusable, so handleUrl is skipped.
        if (urlParam.error != null) {
            callbackData(urlParam.error);
        } else {
            handleUrl(urlParam, apiInvokeInfo);
        }
    }
    
    public final class UrlParam {
        private ApiCallbackData error;
        
        public final String url;
        
        public UrlParam(ApiInvokeInfo apiInvokeInfo) {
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
            // The empty-string check runs only on a parsed String and turns "" into a
            // buildParamInvalid error.
            if ((url != null && url.equals(""))) {
                error = AbsApiHandler.Companion.buildParamInvalid(apiName, "url");
            }
        }
    }
}
