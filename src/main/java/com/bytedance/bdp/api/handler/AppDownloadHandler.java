/*
 * Checks the three string arguments of an app-download call and hands the parsed request to a
 * subclass, which returns a synchronous ApiCallbackData. handleApi asks the patch proxy first. It
 * then builds a DownloadRequest and returns that request's error at once if any argument was
 * missing or was not a String, so handleDownload is not reached. When handleDownload runs,
 * appName, pkgName and downloadUrl are all non-null strings. Params gives the subclass a chainable
 * builder for a reply payload holding one "data" JSON object.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public abstract class AppDownloadHandler extends AbsSyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final ApiCallbackData handleApi(ApiInvokeInfo apiInvokeInfo) {
        // If the proxy reports the call as supported, its stored result takes the place of the
        // whole body and none of the validation below runs.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16161);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        // DownloadRequest is an inner class, so it is built against this handler instance.
        final DownloadRequest request = new DownloadRequest(apiInvokeInfo);
        // A non-null error means at least one of the request's fields is null, so the subclass
        // must not be called.
        if (request.error != null) {
            return request.error;
        }

        return handleDownload(request, apiInvokeInfo);
    }

    public abstract ApiCallbackData handleDownload(DownloadRequest request, ApiInvokeInfo invokeInfo);

    /**
     * Each final field gets exactly one value in the constructor: either the argument string or
     * null.
     */
    public final class DownloadRequest {
        public final String appName;
        public final String pkgName;
        public final String downloadUrl;

        private ApiCallbackData error;

        public DownloadRequest(ApiInvokeInfo apiInvokeInfo) {

            // Arguments are checked in the order app_name, pkg_name, download_url, and each
            // failure overwrites error. The last failing one is reported: with app_name absent and
            // download_url a number, the caller gets a type-invalid error for download_url.
            String apiName = apiInvokeInfo.getApiName();
            Object appNameVal = apiInvokeInfo.getParam("app_name", String.class);
            if (appNameVal instanceof String) {
                appName = (String) appNameVal;
            } else if (appNameVal == null) {
                appName = null;
                error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "app_name");
            } else {
                appName = null;
                error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "app_name", "String");
            }

            Object pkgNameVal = apiInvokeInfo.getParam("pkg_name", String.class);
            if (pkgNameVal instanceof String) {
                pkgName = (String) pkgNameVal;
            } else if (pkgNameVal == null) {
                pkgName = null;
                error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "pkg_name");
            } else {
                pkgName = null;
                error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "pkg_name", "String");
            }

            Object downloadUrlVal = apiInvokeInfo.getParam("download_url", String.class);
            if (downloadUrlVal instanceof String) {
                downloadUrl = (String) downloadUrlVal;
            } else if (downloadUrlVal == null) {
                downloadUrl = null;
                error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "download_url");
            } else {
                downloadUrl = null;
                error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "download_url", "String");
            }
        }
    }


    public AppDownloadHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
        super(apiRuntime, apiInfo);
    }

    /**
     * The private constructor makes create() the only way to get a builder, and setData returns
     * the same instance so calls can chain.
     */
    public static final class Params {
        public static ChangeQuickRedirect changeQuickRedirect;

        private final SandboxJsonObject params = new SandboxJsonObject();

        /**
         * Returns the held object itself rather than a snapshot, so setters called later still
         * change what an earlier caller received.
         */
        public SandboxJsonObject getParams() {
            return params;
        }

        private Params() {
        }

        public static Params create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16160);
            if (result.isSupported) {
                return (Params) result.result;
            }
            return new Params();
        }

        public Params setData(JSONObject data) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 16159);
            if (result.isSupported) {
                return (Params) result.result;
            }
            params.put("data", data);
            return this;
        }
    }
}
