/*
 * Base for an asynchronous mock-data API. handleApi parses mockType and mockParam into MockParams;
 * if either is unacceptable it replies at once with the parameter error, and otherwise it calls
 * handleParsed. mockType must be a String equal to "settings", "meta" or "suffix_meta", and
 * mockParam must be a JSONObject. MockResultBuilder lets the subclass place a JSONObject under the
 * "data" key for its success reply.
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

public abstract class MockDataApiHandler extends AbsAsyncApiHandler {
    /** Set by the hotfix framework to redirect calls to a patch. */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Chained builder: create gives an empty object, and withData sets "data" and returns the
     * builder. getResult hands back that same object, not a copy.
     */
    public static final class MockResultBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject result = new SandboxJsonObject();

        private MockResultBuilder() {
        }

        public static MockResultBuilder create() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16595);
            if (proxyResult.isSupported) {
                return (MockResultBuilder) proxyResult.result;
            }
            return new MockResultBuilder();
        }

        public MockResultBuilder withData(JSONObject data) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 16596);
            if (proxyResult.isSupported) {
                return (MockResultBuilder) proxyResult.result;
            }
            result.put("data", data);
            return this;
        }

        public SandboxJsonObject getResult() {
            return result;
        }
    }

    public final class MockParams {
        /**
         * The checks run in this order: mockType type, then mockType value, then mockParam. Each
         * failure overwrites this field, so the last failure wins. With mockType "foo" and
         * mockParam present, error is the param-invalid error for mockType; if mockParam were also
         * missing, its required error would replace that.
         */
        private ApiCallbackData error;
        public final String mockType;
        public final JSONObject mockParam;


        public MockParams(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();

            Object $mockType = apiInvokeInfo.getParam("mockType", String.class);
            if ($mockType instanceof String) {
                mockType = (String) $mockType;
            } else {
                mockType = null;
                if ($mockType == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "mockType");
                } else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "mockType", "String");
                }
            }
            // The value check runs only when mockType passed the type check. String.equals is
            // exact and case-sensitive, so "Meta" is rejected.
            if (mockType != null) {
                boolean isValid = (mockType.equals("settings") || mockType.equals("meta") || mockType.equals("suffix_meta"));
                if (!isValid) {
                    error = AbsApiHandler.Companion.buildParamInvalid(apiName, "mockType");
                }
            }

            Object $mockParam = apiInvokeInfo.getParam("mockParam", JSONObject.class);
            if ($mockParam instanceof JSONObject) {
                mockParam = (JSONObject) $mockParam;
            } else {
                mockParam = null;
                if ($mockParam == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "mockParam");
                } else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "mockParam", "JSONObject");
                }
            }
        }
    }

    public MockDataApiHandler(IApiRuntime sandbox, ApiInfoEntity apiInfo) {
        super(sandbox, apiInfo);
    }

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16597).isSupported) {
            return;
        }
        // handleParsed runs only when both parameters passed, so it may assume mockType is one of
        // the three accepted values and mockParam is non-null.
        MockParams _mockParams = new MockParams(apiInvokeInfo);
        if (_mockParams.error != null) {
            callbackData(_mockParams.error);
            return;
        }

        handleParsed(_mockParams, apiInvokeInfo);
    }

    public abstract void handleParsed(MockParams mockParams, ApiInvokeInfo apiInvokeInfo);
}
