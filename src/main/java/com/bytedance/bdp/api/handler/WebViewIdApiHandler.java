/*
 * Extracts the required "id" of the target WebView from an asynchronous API call before
 * delegating. handleApi builds IdParams. A parse error is delivered through callbackData and ends
 * the call; otherwise handleParsedApi receives the id. replyInvalidWebViewId lets a subclass
 * report an id that matches no WebView, with extra response data attached.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * @Description 描述一个Api能力，该Api的方法签名中有一个必须的字符串属性"id"，用于指定目标WebView
 */
public abstract class WebViewIdApiHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public final class IdParams {
        public final String id;
        private ApiCallbackData error;

        /**
         * Only presence and type are checked. Unlike the file-copy paths, an empty string is
         * accepted as an id.
         */
        public IdParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            Object idObj = apiInvokeInfo.getParam("id", String.class);
            if (idObj instanceof String) {
                this.id = (String) idObj;
            } else {
                this.id = null;
                // A null result means the parameter was absent and gives the "required" error; any
                // other non-String value gives the type error naming "String".
                if (idObj == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "id");
                } else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "id", "String");
                }
            }
        }
    }

    public WebViewIdApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
        super(apiRuntime, apiInfo);
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16033).isSupported) {
            return;
        }
        // Parsing first guarantees that handleParsedApi never sees a null id.
        IdParams params = new IdParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
            return;
        }
        handleParsedApi(params, apiInvokeInfo);
    }

    public abstract void handleParsedApi(IdParams idParams, ApiInvokeInfo apiInvokeInfo);

    public final void replyInvalidWebViewId(SandboxJsonObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false, 16032).isSupported) {
            return;
        }
        // jsonObject becomes the response data of the failure, with code 21100, so the caller's
        // fields travel with the "invalid webview id" message.
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "invalid webview id", 21100).responseData(jsonObject).build());
    }
}
