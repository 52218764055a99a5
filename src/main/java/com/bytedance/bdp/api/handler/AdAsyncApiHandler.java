/*
 * Base for asynchronous ad APIs that need a String adUnitId. handleApi builds AdParams from the
 * invocation. If parsing produced an error, it sends that error through callbackData and stops.
 * Otherwise it passes the parsed params to the subclass's handleParams. The subclass finishes the
 * call itself, through callbackData or one of the two fail helpers, which take the API name from
 * getApiName.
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
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class AdAsyncApiHandler extends AbsAsyncApiHandler {
    /**
     * Static hook read by each method's PatchProxy.proxy call; when the proxy result reports
     * isSupported, the method returns at once and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public AdAsyncApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfoEntity) {
        super(runtime, apiInfoEntity);
    }

    /**
     * Parsed parameters of one invocation; error stays null unless adUnitId is missing or not a
     * String, and in either of those cases adUnitId is null.
     */
    public final class AdParams {
        final public String adUnitId;
        private ApiCallbackData error;
        public AdParams(ApiInvokeInfo apiInvokeInfo) {
            String methodName = apiInvokeInfo.getApiName();
            Object adUnitIdObj = apiInvokeInfo.getParam("adUnitId", String.class);
            if (adUnitIdObj instanceof String) {
                adUnitId = (String)adUnitIdObj;
            }
            else {
                adUnitId = null;
                // A null from getParam counts as a missing key and gets a required-parameter
                // error; any other non-String value gets a type error naming String as the
                // expected type.
                if (adUnitIdObj == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(methodName, "adUnitId");
                }
                else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(methodName, "adUnitId", "String");
                }
            }
        }
    }

    public final void callbackContextError() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16090);
        if (proxy.isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(),
                "context exception", 21300).build());
    }

    public final void callbackFail(String errMsg, SandboxJsonObject sandboxJsonObject) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{errMsg, sandboxJsonObject}, this, changeQuickRedirect, false, 16091);
        if (proxy.isSupported) {
            return;
        }
        // Formatting with %s turns a null errMsg into the text null; the sandbox object is
        // attached to the failure as response data.
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), String.format("%s", errMsg), 21101)
                .responseData(sandboxJsonObject).build());
    }

    public abstract void handleParams(AdParams adParams, ApiInvokeInfo apiInvokeInfo);

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16092);
        if (proxy.isSupported) {
            return;
        }
        // Validation runs before the subclass is reached, so handleParams can rely on a non-null
        // adUnitId.
        AdParams params = new AdParams(apiInvokeInfo);
        if (params.error != null) {
            callbackData(params.error);
            return;
        }
        handleParams(params, apiInvokeInfo);
    }
}
