/*
 * Validates the arguments of an asynchronous network request and passes them to a subclass's
 * process. handleApi builds RequestParams, which requires a String url, defaults method to GET and
 * limits it to a fixed list of HTTP verbs. data and header are kept only when they have the
 * expected types. Any recorded error is sent through callbackData instead of calling process.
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

import org.json.JSONObject;

public abstract class RequestHandler extends AbsAsyncApiHandler {

    public static ChangeQuickRedirect quickRedirect;


    public RequestHandler(IApiRuntime iApiRuntime, ApiInfoEntity apiInfoEntity) {
        super(iApiRuntime, apiInfoEntity);
    }

    public abstract void process(RequestParams requestParams, ApiInvokeInfo apiInvokeInfo);

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, quickRedirect, false, 16487).isSupported) {
            return;
        }
        RequestParams requestParams = new RequestParams(apiInvokeInfo);
        if (requestParams.error != null) {
            callbackData(requestParams.error);
        } else {
            process(requestParams, apiInvokeInfo);
        }
    }

    public final class RequestParams {
        private ApiCallbackData error;
        public final JSONObject data;
        public final String header;
        public final String method;
        /**
         * Null only when url was absent or not a String, and in that case error is set.
         */
        public final String url;

        public RequestParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            Object urlObj = apiInvokeInfo.getParam("url", String.class);
            if (urlObj instanceof String) {
                this.url = (String) urlObj;
            } else if (urlObj == null) {
                this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "url");
                this.url = null;
            } else {
                this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "url", "String");
                this.url = null;
            }
            Object methodObj = apiInvokeInfo.getParam("method", String.class);
            if (methodObj instanceof String) {
                this.method = (String) methodObj;
            } else {
                this.method = "GET";
            }
            // method is never null here because of the GET default. The comparison is exact and
            // case-sensitive, so "get" or "PATCH" sets a param-invalid error. Because this runs
            // after the url check, it replaces any url error already recorded.
            String str = this.method;
            if (str != null && !str.equals("OPTIONS") && !this.method.equals("GET") && !this.method.equals("HEAD") && !this.method.equals("POST") && !this.method.equals("PUT") && !this.method.equals("DELETE") && !this.method.equals("TRACE") && !this.method.equals("CONNECT")) {
                this.error = AbsApiHandler.Companion.buildParamInvalid(apiName, "method");
            }
            // data and header are optional: anything missing or of another type becomes null
            // without an error.
            Object dataObj = apiInvokeInfo.getParam("data", JSONObject.class);
            if (dataObj instanceof JSONObject) {
                this.data = (JSONObject) dataObj;
            } else {
                this.data = null;
            }
            Object headerObj = apiInvokeInfo.getParam("header", String.class);
            if (headerObj instanceof String) {
                this.header = (String) headerObj;
            } else {
                this.header = null;
            }
        }
    }
}
