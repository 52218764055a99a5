/*
 * Async handler base for calls carrying a mockType string that must be one of three values.
 * handleApi builds a MockTypeParam. A validation error is sent through callbackData and handling
 * stops; otherwise the subclass's handleParsed receives the accepted value. DataBuilder wraps a
 * JSON object under a "data" key to form the success payload.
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

import org.json.JSONObject;

public abstract class MockTypeApiHandler extends AbsAsyncApiHandler {
    // hotfix hook consulted by PatchProxy before each method body
    public static ChangeQuickRedirect changeQuickRedirect;

    public MockTypeApiHandler(IApiRuntime runtime, ApiInfoEntity apiInfo) {
        super(runtime, apiInfo);
    }

    @Override
    public final void handleApi(final ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16606).isSupported) {
            return;
        }
        // Results go out through callbackData, not a return value. The return after sending the
        // error keeps handleParsed from also running for the same call.
        MockTypeParam mtp = new MockTypeParam(apiInvokeInfo);
        if (mtp.error != null) {
            callbackData(mtp.error);
            return;
        }

        handleParsed(mtp, apiInvokeInfo);
    }

    public abstract void handleParsed(MockTypeApiHandler.MockTypeParam param, ApiInvokeInfo apiInvokeInfo);

    public final class MockTypeParam {

        public final String mockType;

        private ApiCallbackData error;

        public MockTypeParam(final ApiInvokeInfo apiInvokeInfo) {
            final String apiName = apiInvokeInfo.getApiName();
            Object mockTypeObj = apiInvokeInfo.getParam("mockType", String.class);
            if (mockTypeObj instanceof String) {
                mockType = (String) mockTypeObj;
            } else {
                if (mockTypeObj == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "mockType");
                } else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "mockType", "String");
                }
                mockType = null;
            }

            // Case-sensitive whitelist: "settings", "meta" and "suffix_meta" pass, while "Meta" or
            // "" get an invalid-parameter error. The check is skipped when mockType is null, so
            // the earlier missing or type error stays in place.
            if (mockType != null && !(mockType.equals("settings") || mockType.equals("meta") || mockType.equals("suffix_meta"))) {
                error = AbsApiHandler.Companion.buildParamInvalid(apiName, "mockType");
            }

        }
    }

    // region DataBuilder

    public static final class DataBuilder {
        // hotfix hook consulted by PatchProxy before each method body
        public static ChangeQuickRedirect changeQuickRedirect;

        public SandboxJsonObject getData() {
            return data;
        }

        /**
         * The constructor is private, so this factory is the only way to get a builder. Because
         * the method is static, its hook call passes a null receiver.
         */
        public static DataBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16604);
            if (result.isSupported) {
                return (DataBuilder) result.result;
            }
            return new DataBuilder();
        }

        private DataBuilder() {}

        private final SandboxJsonObject data = new SandboxJsonObject();

        /**
         * Chainable: stores dataObj under "data" in the builder's own object and returns this.
         * create().addData(obj).getData() therefore yields the payload with obj under "data".
         */
        public DataBuilder addData(JSONObject dataObj) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{dataObj}, this, changeQuickRedirect, false, 16605);
            if (result.isSupported) {
                return (DataBuilder) result.result;
            }
            data.put("data", dataObj);
            return this;
        }

    }

    // endregion
}
