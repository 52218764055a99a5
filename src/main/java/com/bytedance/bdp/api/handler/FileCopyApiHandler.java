/*
 * Validates the two path arguments of a file-copy call before handing them to a subclass, or else
 * returns a ready failure result. handleApi builds FileCopyParams from the invocation. A non-null
 * error stops the call there; otherwise handleParsedApi runs with the parsed paths. The fail
 * helpers build ApiCallbackData results that carry the API name and fixed codes 21101 to 21104.
 * They return the data rather than sending it, so a subclass must return it from handleParsedApi.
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
 * 1. 描述一个Api能力，该Api的方法签名中必须有2个必须属性，
 * 都为字符串，且不能为空字符串:
 *      srcPath:
 *              类型string，要copy的源文件路径
 *
 *      destPath:
 *              类型string，需要copy到的目标路径
 */
public abstract class FileCopyApiHandler extends AbsTwinApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Parses srcPath and destPath once; error stays null only when both are non-empty strings.
     */
    public final class FileCopyParams {
        public final String srcPath;
        public final String destPath;
        /**
         * Each failing check assigns this field, so the later check wins. For example, with
         * srcPath missing and destPath equal to "", the error reported is the invalid destPath
         * one.
         */
        private ApiCallbackData error;
        public FileCopyParams(ApiInvokeInfo apiInvokeInfo) {
            final String apiName = apiInvokeInfo.getApiName();
            Object srcPathObj = apiInvokeInfo.getParam("srcPath", String.class);
            // A null result means the parameter was absent and gives the "required" error; any
            // other non-String value gives the type error naming "String".
            if (srcPathObj instanceof String) {
                this.srcPath = (String) srcPathObj;
            } else {
                srcPath = null;
                if (srcPathObj == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "srcPath");
                } else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "srcPath", "String");
                }
            }

            // An empty string passes the type check, so it is rejected separately as an invalid
            // value.
            if (srcPath != null && srcPath.equals("")) {
                error = AbsApiHandler.Companion.buildParamInvalid(apiName, "srcPath");
            }

            Object destPathObj = apiInvokeInfo.getParam("destPath", String.class);
            if (destPathObj instanceof String) {
                this.destPath = (String) destPathObj;
            } else {
                this.destPath = null;
                if (destPathObj == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "destPath");
                } else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "destPath", "String");
                }
            }

            if (destPath != null && destPath.equals("")) {
                error = AbsApiHandler.Companion.buildParamInvalid(apiName, "destPath");
            }
        }
    }

    public FileCopyApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
        super(apiRuntime, apiInfo);
    }

    public abstract ApiCallbackData handleParsedApi(FileCopyParams params, ApiInvokeInfo apiInvokeInfo);

    @Override
    public final ApiCallbackData handleApi(ApiInvokeInfo apiInvokeInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16045);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        // Validation runs before handleParsedApi, so subclasses can assume both paths are non-null
        // and non-empty.
        FileCopyParams params = new FileCopyParams(apiInvokeInfo);
        if (params.error != null) {
            return params.error;
        }
        return handleParsedApi(params, apiInvokeInfo);
    }

    /**
     * 文件权限不对
     */
    public final ApiCallbackData failCopyPermissionDenied(String permission1, String permission2, String destPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{permission1, permission2, destPath}, this, changeQuickRedirect, false, 16041);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        // Example: ("r", "w", "/a/b") gives "permission denied, r w ->/a/b" with code 21101.
        return ApiCallbackData.Builder.createFail(getApiName(), String.format("permission denied, %s %s ->%s", permission1, permission2, destPath), 21101).build();
    }

    /**
     * 操作不允许
     */
    public final ApiCallbackData failOperationNotPermitted(String permission1, String permission2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{permission1, permission2}, this, changeQuickRedirect, false, 16042);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        return ApiCallbackData.Builder.createFail(getApiName(), String.format("operation not permitted, %s%s", permission1, permission2), 21102).build();
    }

    /**
     * 文件不存在
     */
    public final ApiCallbackData failFileNotFoundOnCopy(String errorMessage, String permission1, String permission2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{errorMessage, permission1, permission2}, this, changeQuickRedirect, false, 16043);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        // Arguments fill the message in order. For example, ("x", "y", "z") gives "no such file or
        // directory, x y ->z" with code 21103.
        return ApiCallbackData.Builder.createFail(getApiName(), String.format("no such file or directory, %s %s ->%s", errorMessage, permission1, permission2), 21103).build();
    }

    /**
     * 用户目录已存储文件大小超过限制
     */
    public final ApiCallbackData failSavedFileSizeLimit() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16044);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        // Takes no arguments; the message and code 21104 are fixed.
        return ApiCallbackData.Builder.createFail(getApiName(), "user dir saved file size limit exceeded", 21104).build();
    }

}
