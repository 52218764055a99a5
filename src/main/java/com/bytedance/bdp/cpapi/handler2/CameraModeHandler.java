/*
 * Synchronous API handler base that reads a required Integer "mode" from the invocation and either
 * returns a failure result or passes the parsed params to the subclass's handleWithParams.
 * handleApi first consults PatchProxy with the static changeQuickRedirect; if that result reports
 * isSupported, its result is returned and no parsing happens. Because handleApi is final,
 * subclasses can supply only handleWithParams and never see a call whose mode failed to parse.
 */
package com.bytedance.bdp.cpapi.handler2;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class CameraModeHandler extends AbsSyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public CameraModeHandler(
            IApiRuntime apiRuntime,
            ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }

    /**
     * Parsed view of the invocation; mode is null exactly when failCallback is set, so callers
     * check failCallback before reading mode.
     */
    public final class CameraModeParams {
        public final Integer mode;
        private ApiCallbackData failCallback;

        public CameraModeParams(ApiInvokeInfo apiInvokeInfo) {
            // get param mode
            String apiName = apiInvokeInfo.getApiName();
            Object modeValue = apiInvokeInfo.getParam("mode", Integer.class);
            if (modeValue instanceof Integer) {
                this.mode = (Integer) modeValue;
            } else {
                // A present value that is not an Integer, such as the string "1", gets a
                // type-invalid result; an absent (null) value gets a required-parameter result.
                if (modeValue != null) {
                    this.failCallback = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "mode", "Integer");
                } else {
                    this.failCallback = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "mode");
                }
                this.mode = null;
            }

        }
    }

    @Override
    public final ApiCallbackData handleApi(ApiInvokeInfo apiInvokeInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15701);
        if (result.isSupported) {
            return (ApiCallbackData) result.result;
        }
        // get param
        CameraModeParams params = new CameraModeParams(apiInvokeInfo);
        if (params.failCallback != null) {
            return params.failCallback;
        }
        // handle api
        return handleWithParams(params, apiInvokeInfo);
    }

    public abstract ApiCallbackData handleWithParams(CameraModeParams params, ApiInvokeInfo apiInvokeInfo);
}
