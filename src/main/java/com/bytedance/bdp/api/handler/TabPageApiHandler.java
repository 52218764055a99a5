/*
 * Async handler base for calls that name a target page by url. handleApi checks that url is a
 * non-empty string. Any failure is sent through callbackData and handling stops; otherwise the
 * subclass's handleParsed gets the parsed value. callbackNotTab and callbackTopViewNull send fixed
 * failures, with codes 21102 and 21301, which subclasses use to report what went wrong later.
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

public abstract class TabPageApiHandler extends AbsAsyncApiHandler {
    // hotfix hook consulted by PatchProxy before each method body
    public static ChangeQuickRedirect changeQuickRedirect;

    public TabPageApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfo) {
        super(runtime, apiInfo);
    }

    public final void callbackNotTab() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16607).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(),
                "The target page is not tab", 21102).build());
    }

    public final void callbackTopViewNull() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16608).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(),
                "top view is null", 21301).build());
    }

    @Override
    public final void handleApi(final ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16609).isSupported) {
            return;
        }
        // A url error is sent as the call's result and the method returns. handleParsed therefore
        // runs only with a non-null, non-empty url.
        UrlParam pp = new UrlParam(apiInvokeInfo);
        if (pp.error != null) {
            callbackData(pp.error);
            return;
        }

        handleParsed(pp, apiInvokeInfo);
    }

    public abstract void handleParsed(UrlParam param, ApiInvokeInfo apiInvokeInfo);

    public final class UrlParam {

        public final String url;

        private ApiCallbackData error;

        public UrlParam(final ApiInvokeInfo apiInvokeInfo) {
            final String apiName = apiInvokeInfo.getApiName();
            Object urlObj = apiInvokeInfo.getParam("url", String.class);
            if (urlObj instanceof String) {
                url = (String) urlObj;
            } else {
                if (urlObj == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "url");
                } else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "url", "String");
                }
                url = null;
            }

            // Runs only when url is a String. "" becomes an invalid-parameter error, while any
            // other text, even whitespace, is accepted without further checks.
            if (url != null && url.equals("")) {
                error = AbsApiHandler.Companion.buildParamInvalid(apiName, "url");
            }

        }
    }



}
