/*
 * Base for async API handlers that returns a JSON object payload. It adds no request handling of
 * its own and only offers JsonDataBuilder, which places a JSONObject under the "data" key of a
 * SandboxJsonObject. create() is the only way to get a builder. Each builder method first lets
 * PatchProxy answer the call and returns the redirect's result when it is supported.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public abstract class JsonDataApiHandler extends AbsAsyncApiHandler {
    public JsonDataApiHandler(IApiRuntime apiRuntime, ApiInfoEntity bean) {
        super(apiRuntime, bean);
    }

    public static final class JsonDataBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject params = new SandboxJsonObject();
        private JsonDataBuilder() {}

        public static JsonDataBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16219);
            if (result.isSupported) {
                return (JsonDataBuilder) result.result;
            }
            return new JsonDataBuilder();
        }

        /**
         * Stores the given object under "data" and returns this, so it can chain after create().
         */
        public JsonDataBuilder setData(JSONObject data) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 16220);
            if (result.isSupported) {
                return (JsonDataBuilder) result.result;
            }
            params.put("data", data);
            return this;
        }

        /**
         * Hands back the live params object, so a later setData call still changes it.
         */
        public SandboxJsonObject getParams() {
            return params;
        }

    }
}
