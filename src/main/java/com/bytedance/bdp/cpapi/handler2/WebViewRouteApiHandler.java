/*
 * Parses route arguments for an asynchronous web-view API and hands them to the subclass. It also
 * offers a builder for a JSON object carrying a webViewId. The final handleApi builds
 * WebViewRouteParams, which requires webViewId as an Integer and routeId and htmlId as strings,
 * and treats progressBarColor as optional. If any required argument is missing or mistyped, the
 * recorded error goes back through callbackData and the subclass's handleApi is skipped; otherwise
 * the subclass receives the parsed values with the invocation.
 */
package com.bytedance.bdp.cpapi.handler2;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class WebViewRouteApiHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public WebViewRouteApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfo) {
        super(runtime, apiInfo);
    }

    /**
     * Reached only when webViewId, routeId and htmlId are all non-null; progressBarColor may still
     * be null.
     */
    public abstract void handleApi(WebViewRouteParams params, ApiInvokeInfo apiInvokeInfo);

    /**
     * A non-static inner class; handleApi in the enclosing class reads its private error field.
     */
    public final class WebViewRouteParams {
        public final Integer webViewId;
        public final String routeId;
        public final String htmlId;
        public final String progressBarColor;

        /**
         * Null when all required arguments parse; otherwise it holds the reply for the last one
         * that failed.
         */
        private ApiCallbackData error;

        public WebViewRouteParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            // Parsed first, so its error is kept only if routeId and htmlId both succeed.
            Object webViewIdObj = apiInvokeInfo.getParam("webViewId", Integer.class);
            if (webViewIdObj instanceof Integer) {
                this.webViewId = (Integer) webViewIdObj;
            } else {
                this.webViewId = null;
                if (webViewIdObj == null) {
                    this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "webViewId");
                } else {
                    this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "webViewId", "Integer");
                }
            }
            // Overwrites any webViewId error: with webViewId absent and routeId a number, the
            // reply is the routeId type error.
            Object routeIdObj = apiInvokeInfo.getParam("routeId", String.class);
            if (routeIdObj instanceof String) {
                this.routeId = (String) routeIdObj;
            } else {
                this.routeId = null;
                if (routeIdObj == null) {
                    this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "routeId");
                } else {
                    this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "routeId", "String");
                }
            }
            // Checked last of the required values, so its error takes precedence over both earlier
            // ones.
            Object htmlIdObj = apiInvokeInfo.getParam("htmlId", String.class);
            if (htmlIdObj instanceof String) {
                this.htmlId = (String) htmlIdObj;
            } else {
                this.htmlId = null;
                if (htmlIdObj == null) {
                    this.error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "htmlId");
                } else {
                    this.error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "htmlId", "String");
                }
            }
            // progressBarColor is optional
            Object progressBarColorObj = apiInvokeInfo.getParam("progressBarColor", String.class);
            // A non-String value is silently turned into null rather than reported, unlike the
            // three required fields.
            if (progressBarColorObj instanceof String) {
                this.progressBarColor = (String) progressBarColorObj;
            } else {
                this.progressBarColor = null;
            }
        }
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15657).isSupported) {
            return;
        }
        WebViewRouteParams webViewRouteParams = new WebViewRouteParams(apiInvokeInfo);
        // Only one error is reported per call, even if several arguments are bad.
        if (webViewRouteParams.error != null) {
            callbackData(webViewRouteParams.error);
            return;
        }
        handleApi(webViewRouteParams, apiInvokeInfo);
    }

    /**
     * A static nested builder producing a JSON object with a single webViewId entry.
     */
    public static final class WebViewIdBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject json = new SandboxJsonObject();

        /**
         * Returns the live object, not a copy, so a later setWebViewId still changes it.
         */
        public SandboxJsonObject getJson() {
            return json;
        }

        private WebViewIdBuilder() {
        }

        /**
         * The only way to create the builder; a supported proxy result is returned instead of a
         * new instance.
         */
        public static WebViewIdBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15655);
            if (result.isSupported) {
                return (WebViewIdBuilder) result.result;
            }
            return new WebViewIdBuilder();
        }

        public WebViewIdBuilder setWebViewId(Integer webViewId) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{webViewId}, this, changeQuickRedirect, false, 15656);
            if (result.isSupported) {
                return (WebViewIdBuilder) result.result;
            }
            // Stores the Integer under "webViewId", the same key name that WebViewRouteParams
            // reads from an invocation.
            json.put("webViewId", webViewId);
            return this;
        }
    }

}
