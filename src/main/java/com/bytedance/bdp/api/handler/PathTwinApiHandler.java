/*
 * Base for file-path APIs whose input is a path string and whose results are returned directly.
 * handleApi parses the invocation into a PathParam and returns its stored error when validation
 * fails. Otherwise it passes a non-empty path to the subclass's handleParsed. Two error helpers
 * format file failures from an operation string and the path. StatBuilder wraps a JSON object
 * under a "stat" key for the success payload.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsTwinApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

/**
 * 定义通用的文件路径类API
 * <p>
 * 同步异步均可
 */
public abstract class PathTwinApiHandler extends AbsTwinApiHandler {
    // hotfix hook consulted by PatchProxy before each method body
    public static ChangeQuickRedirect changeQuickRedirect;

    public PathTwinApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfo) {
        super(runtime, apiInfo);
    }

    @Override
    public final ApiCallbackData handleApi(final ApiInvokeInfo apiInvokeInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16602);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        // A non-null error means path was missing, not a String, or empty. handleParsed therefore
        // never sees a null or empty path.
        PathParam pp = new PathParam(apiInvokeInfo);
        if (pp.error != null) {
            return pp.error;
        }

        return handleParsed(pp, apiInvokeInfo);
    }

    public abstract ApiCallbackData handleParsed(PathParam param, ApiInvokeInfo apiInvokeInfo);

    // region path param

    @SuppressWarnings("WeakerAccess")
    public final class PathParam {

        public final String path;

        /**
         * Holds the failure to return instead of calling handleParsed. A non-String path and an
         * empty path cannot both apply, so at most one error is ever set.
         */
        private ApiCallbackData error;

        public PathParam(final ApiInvokeInfo apiInvokeInfo) {
            final String apiName = apiInvokeInfo.getApiName();
            Object pathObj = apiInvokeInfo.getParam("path", String.class);
            if (pathObj instanceof String) {
                path = (String) pathObj;
            } else {
                if (pathObj == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "path");
                } else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "path", "String");
                }
                path = null;
            }

            // The empty-string check comes after the type check. A path of "" passes as a String
            // but still ends as an invalid-parameter error.
            if (path != null && path.equals("")) {
                error = AbsApiHandler.Companion.buildParamInvalid(apiName, "path");
            }

        }
    }

    // endregion

    // region common error

    public final ApiCallbackData permissionDenied(final String op, final String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{op, path}, this, changeQuickRedirect, false, 16600);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        // The message is prefix, then op, then path, with nothing between op and path. For
        // example, op "stat " and path "x" give "permission denied, stat x". Failure code is
        // 21101.
        return ApiCallbackData.Builder.createFail(getApiName(), String.format("permission denied, %s%s", op, path), 21101).build();
    }

    public final ApiCallbackData noSuchFile(final String op, final String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{op, path}, this, changeQuickRedirect, false, 16601);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        // Same layout as permissionDenied, with code 21102.
        return ApiCallbackData.Builder.createFail(getApiName(), String.format("no such file or directory, %s%s", op, path), 21102).build();
    }

    // endregion

    // region StatBuilder

    public static final class StatBuilder {
        // hotfix hook consulted by PatchProxy before each method body
        public static ChangeQuickRedirect changeQuickRedirect;

        public SandboxJsonObject getStat() {
            return stat;
        }

        /**
         * The private constructor makes this factory the only entry point. Because the method is
         * static, its hook call passes a null receiver.
         */
        public static StatBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16598);
            if (result.isSupported) {
                return (StatBuilder) result.result;
            }
            return new StatBuilder();
        }

        private StatBuilder() {

        }

        private final SandboxJsonObject stat = new SandboxJsonObject();

        /**
         * Stores statObj under "stat" and returns this for chaining. getStat returns the live
         * field object being filled.
         */
        public StatBuilder addStat(JSONObject statObj) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{statObj}, this, changeQuickRedirect, false, 16599);
            if (result.isSupported) {
                return (StatBuilder) result.result;
            }
            stat.put("stat", statObj);
            return this;
        }

    }

    // endregion
}
