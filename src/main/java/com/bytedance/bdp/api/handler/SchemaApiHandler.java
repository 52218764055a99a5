/*
 * Base for asynchronous APIs that take a "schema" string. handleApi builds SchemaParam and sends
 * the failure through callbackData when schema is missing, not a string, or empty. Otherwise it
 * calls handleSchema. ResultBuilder is a chained helper for the reply; it writes a Boolean under
 * the "result" key of a SandboxJsonObject that getJson exposes.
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

public abstract class SchemaApiHandler extends AbsAsyncApiHandler {
    // Hotfix hook; when a patch supports a method, its result replaces the method body.
    public static ChangeQuickRedirect changeQuickRedirect;

    public SchemaApiHandler(IApiRuntime apiRuntime, ApiInfoEntity entity) {
        super(apiRuntime, entity);
    }

    /**
     * Called only with a non-null, non-empty schema. handleApi sends no callback on this path.
     */
    public abstract void handleSchema(SchemaParam param, ApiInvokeInfo apiInvokeInfo);

    @Override
    public final void handleApi(ApiInvokeInfo apiInvokeInfo) {
        if (PatchProxy.proxy(new Object[]{apiInvokeInfo}, this, changeQuickRedirect, false, 16397).isSupported) {
            return;
        }
        SchemaParam schemaParam = new SchemaParam(apiInvokeInfo);
        // On error handleSchema is skipped and the caller receives the failure at once.
        if (schemaParam.error != null) {
            callbackData(schemaParam.error);
        } else {
            handleSchema(schemaParam, apiInvokeInfo);
        }
    }

    public final class SchemaParam {
        private ApiCallbackData error;

        public final String schema;

        public SchemaParam(ApiInvokeInfo apiInvokeInfo) {
            String apiName = apiInvokeInfo.getApiName();
            // A null value gives the required-parameter error and any non-String value gives a
            // type error naming String, so the cast below cannot fail.
            Object paramSchema = apiInvokeInfo.getParam("schema", String.class);
            if (paramSchema instanceof String) {
                schema = (String) paramSchema;
            } else {
                if (paramSchema == null) {
                    error = AbsApiHandler.Companion.buildParamsIsRequired(apiName, "schema");
                } else {
                    error = AbsApiHandler.Companion.buildParamTypeInvalid(apiName, "schema", "String");
                }
                // Null on failure so the final field is set on every path and the empty check
                // below is skipped.
                schema = null;
            }
            // Only a parsed string reaches this check. For example, schema "" leaves schema as ""
            // with a buildParamInvalid error, while a missing schema keeps its required-parameter
            // error.
            if ((schema != null && schema.equals(""))) {
                error = AbsApiHandler.Companion.buildParamInvalid(apiName, "schema");
            }
        }
    }


    public static final class ResultBuilder {
        /**
         * Hook for this builder's own static and instance methods, separate from the outer class
         * field.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        private final SandboxJsonObject json;

        public SandboxJsonObject getJson() {
            return json;
        }

        private ResultBuilder() {
            json = new SandboxJsonObject();
        }

        /**
         * The private constructor makes this the only way to get a builder, so creation also
         * passes through the patch hook.
         */
        public static ResultBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16395);
            if (result.isSupported) {
                return (ResultBuilder) result.result;
            }
            return new ResultBuilder();
        }

        /**
         * Takes a boxed Boolean, so null can be passed. It writes under "result" and returns this
         * for chaining.
         */
        public ResultBuilder putResult(Boolean result) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 16396);
            if (proxyResult.isSupported) {
                return (ResultBuilder) proxyResult.result;
            }
            json.put("result", result);
            return this;
        }

    }
}
