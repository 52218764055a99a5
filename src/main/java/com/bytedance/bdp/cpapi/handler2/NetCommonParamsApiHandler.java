/*
 * Reads an optional needPrivateData flag from an asynchronous API call and hands it, with the
 * invocation, to the subclass's handleParsedApi. It also offers a builder for a JSON object
 * holding an info entry. The final handleApi builds NeedPrivateDataParams, checks its error field,
 * and otherwise calls handleParsedApi. callbackNetCommonParamsFail lets the subclass reply with a
 * fixed failure under code 21100.
 */
package com.bytedance.bdp.cpapi.handler2;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public abstract class NetCommonParamsApiHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public NetCommonParamsApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfo) {
        super(runtime, apiInfo);
    }

    /**
     * Receives the parsed flag; params.needPrivateData may be null, because a missing or
     * non-Boolean value is not rejected.
     */
    public abstract void handleParsedApi(NeedPrivateDataParams params, ApiInvokeInfo apiInvokeInfo);

    public final void callbackNetCommonParamsFail() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15620).isSupported) {
            return;
        }
        callbackData(
                ApiCallbackData.Builder.createFail(
                        getApiName(),
                        "get net common params fail",
                        21100).build()
        );
    }

    public final class NeedPrivateDataParams {
        /**
         * Boolean rather than boolean, so null separates an absent or wrongly typed value from an
         * explicit false.
         */
        public final Boolean needPrivateData;

        private ApiCallbackData error;

        public NeedPrivateDataParams(ApiInvokeInfo apiInvokeInfo) {
            apiInvokeInfo.getApiName();
            Object needPrivateDataObj = apiInvokeInfo.getParam("needPrivateData", Boolean.class);
            // Any value that is not a Boolean, such as the string "true", is treated the same as
            // an absent one and leaves the field null.
            if (needPrivateDataObj instanceof Boolean) {
                this.needPrivateData = (Boolean) needPrivateDataObj;
            } else {
                this.needPrivateData = null;
            }
        }
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 15621).isSupported) {
            return;
        }
        NeedPrivateDataParams needPrivateDataParams = new NeedPrivateDataParams(apiInvokeInfo);
        if (needPrivateDataParams.error != null) {
            callbackData(needPrivateDataParams.error);
            return;
        }
        handleParsedApi(needPrivateDataParams, apiInvokeInfo);
    }

    /**
     * Collects fields into one SandboxJsonObject; create() is the only way to get an instance
     * because the constructor is private.
     */
    public static final class ApiInfoBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject json = new SandboxJsonObject();

        /**
         * Returns the builder's own object, not a snapshot, so setInfo calls made afterwards still
         * show up in it.
         */
        public SandboxJsonObject getJson() {
            return json;
        }

        private ApiInfoBuilder() {
        }

        public static ApiInfoBuilder create() {
            // A supported proxy result supplies the instance in place of a fresh builder; static
            // methods pass null as the receiver.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15618);
            if (result.isSupported) {
                return (ApiInfoBuilder) result.result;
            }
            return new ApiInfoBuilder();
        }

        /**
         * 网络业务API通用参数
         */
        public ApiInfoBuilder setInfo(JSONObject info) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 15619);
            if (result.isSupported) {
                return (ApiInfoBuilder) result.result;
            }
            json.put("info", info);
            // Returning this lets calls be chained after create().
            return this;
        }
    }
}
