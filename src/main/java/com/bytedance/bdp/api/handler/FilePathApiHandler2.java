/*
 * Shared base for handlers whose single input is a filePath string, with results returned directly
 * from handleApi. handleApi parses the invocation into a FilePathParam. A stored validation error
 * is returned as is; otherwise the subclass's handleParsed runs with a filePath that is non-null
 * and non-empty. Three helpers build file-operation failures whose message joins a fixed prefix,
 * the operation text and the path.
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

/**
 * 含有一个filePath的同步、异步API
 */
public abstract class FilePathApiHandler2 extends AbsTwinApiHandler {
    // hotfix hook consulted by PatchProxy before each method body
    public static ChangeQuickRedirect changeQuickRedirect;

    public FilePathApiHandler2(IApiRuntime runtime, ApiInfoEntity apiInfo) {
        super(runtime, apiInfo);
    }

    @Override
    public final ApiCallbackData handleApi(final ApiInvokeInfo apiInvokeInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16614);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        // Validation outcomes: a missing filePath gives a required-parameter error, a non-String
        // value gives a type error, and "" gives an invalid-parameter error. Only a non-empty
        // string reaches handleParsed.
        FilePathParam fpp = new FilePathParam(apiInvokeInfo);
        if (fpp.error != null) {
            return fpp.error;
        }

        return handleParsed(fpp, apiInvokeInfo);
    }

    public abstract ApiCallbackData handleParsed(FilePathParam param, ApiInvokeInfo apiInvokeInfo);

    public final class FilePathParam {

        public final String filePath;

        private ApiCallbackData error;

        public FilePathParam(final ApiInvokeInfo apiInvokeInfo) {
            final String apiName = apiInvokeInfo.getApiName();
            Object filePathObj = apiInvokeInfo.getParam("filePath", String.class);
            if (filePathObj instanceof String) {
                filePath = (String) filePathObj;
            } else {
                if (filePathObj == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "filePath");
                } else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "filePath", "String");
                }
                filePath = null;
            }

            // Runs after the type check, so it fires only on a real empty string. The null guard
            // skips it when a missing or type error is already set, so that error is kept.
            if (filePath != null && filePath.equals("")) {
                error = AbsApiHandler.Companion.buildParamInvalid(apiName, "filePath");
            }

        }
    }

    // region common error

    public final ApiCallbackData permissionDenied(final String op, final String filePath) {
        // op and path are joined with no separator. For example, op "open, " and path "a.txt" give
        // "permission denied, open, a.txt", so any separator must be part of op. Failure code is
        // 21101.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{op, filePath}, this, changeQuickRedirect, false, 16612);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        return ApiCallbackData.Builder.createFail(getApiName(), String.format("permission denied, %s%s", op, filePath), 21101).build();
    }

    public final ApiCallbackData noSuchFile(final String op, final String filePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{op, filePath}, this, changeQuickRedirect, false, 16613);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        // Same message layout as permissionDenied, with code 21102.
        return ApiCallbackData.Builder.createFail(getApiName(), String.format("no such file or directory, %s%s", op, filePath), 21102).build();
    }

    public final ApiCallbackData operationNotPermitted(final String op, final String filePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{op, filePath}, this, changeQuickRedirect, false, 16611);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        // Same layout again, with code 21103. The three helpers differ only in prefix and code.
        return ApiCallbackData.Builder.createFail(getApiName(), String.format("operation not permitted, %s%s", op, filePath), 21103).build();
    }

    // endregion
}
