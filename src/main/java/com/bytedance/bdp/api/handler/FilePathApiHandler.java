/*
 * Validates a single required path argument for a synchronous file call and returns the subclass's
 * result directly. handleApi parses a PathParams; if that recorded an error, the error is the
 * return value, otherwise handlePath computes the result. permissionDenied and
 * noSuchFileOrDirectory build ready-made failure results for implementations to return.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsTwinApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class FilePathApiHandler extends AbsTwinApiHandler {
    // Hotfix redirect hook consulted before each method body runs.
    public static ChangeQuickRedirect changeQuickRedirect;

    public FilePathApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    @Override
    public final ApiCallbackData handleApi(final ApiInvokeInfo apiInvokeInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15956);
        if (result.isSupported) {
            // A redirected call returns the redirect's result as the callback data without
            // validating anything.
            return (ApiCallbackData) result.result;
        }
        PathParams params = new PathParams(apiInvokeInfo);
        if (params.errorResult != null) {
            return params.errorResult;
        }
        return handlePath(params, apiInvokeInfo);
    }

    /**
     * Places method and path back to back with no separator, so method "open" and path "/a" give
     * "permission denied, open/a", with code 21101.
     */
    public final ApiCallbackData permissionDenied(String method, String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{method, path}, this, changeQuickRedirect, false, 15954);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        return ApiCallbackData.Builder
                .createFail(getApiName(),
                        String.format("permission denied, %s%s", method, path), 21101)
                .build();
    }

    /**
     * Same message layout as permissionDenied but with code 21102, so "open" and "/a" give "no
     * such file or directory, open/a".
     */
    public final ApiCallbackData noSuchFileOrDirectory(String method, String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{method, path}, this, changeQuickRedirect, false, 15955);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        return ApiCallbackData.Builder
                .createFail(getApiName(),
                        String.format("no such file or directory, %s%s", method, path), 21102)
                .build();
    }

    /**
     * Called only after validation passed, so params.path is a non-empty String here.
     */
    public abstract ApiCallbackData handlePath(PathParams params, ApiInvokeInfo apiInvokeInfo);


    public final class PathParams {
        private ApiCallbackData errorResult;

        public final String path;

        public PathParams(ApiInvokeInfo apiInvokeInfo) {
            final String apiName = apiInvokeInfo.getApiName();
            Object itemObj = null;
            // path (required, String)
            itemObj = apiInvokeInfo.getParam("path", String.class);
            if (itemObj instanceof String) {
                path = (String) itemObj;
            } else {
                path = null;
                // An absent path gives the required-parameter error; any non-String value gives
                // the type-invalid error.
                if (itemObj == null) {
                    errorResult = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "path");
                } else {
                    errorResult = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "path", "String");
                }
            }
            // Runs after the type check and only for a String, which never set an error above; an
            // empty path gets the generic param-invalid error instead.
            if (path != null &&
                    path.equals("")
            ) {
                errorResult = AbsApiHandler.Companion.buildParamInvalid(apiName, "path");
            }
        }
    }
}
