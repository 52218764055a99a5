/*
 * Base for async API handlers that return open data. It offers OpenDataBuilder, which places a
 * JSONObject under the "openData" key of a SandboxJsonObject, and adds no request handling of its
 * own. create() is the only way to get a builder. Each builder method first lets PatchProxy answer
 * the call and returns the redirect's result when it is supported.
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

public abstract class OpenDataApiHandler extends AbsAsyncApiHandler {
    public OpenDataApiHandler(IApiRuntime apiRuntime, ApiInfoEntity bean) {
        super(apiRuntime, bean);
    }

    public static final class OpenDataBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject params = new SandboxJsonObject();
        private OpenDataBuilder() {}

        public static OpenDataBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16216);
            if (result.isSupported) {
                return (OpenDataBuilder) result.result;
            }
            return new OpenDataBuilder();
        }

        /**
         * Stores the given JSONObject under "openData" and returns this, so the result of create()
         * can be chained directly.
         */
        public OpenDataBuilder setOpenData(JSONObject openData) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{openData}, this, changeQuickRedirect, false, 16215);
            if (result.isSupported) {
                return (OpenDataBuilder) result.result;
            }
            params.put("openData", openData);
            return this;
        }

        /**
         * Returns the builder's own params object, so a later setOpenData call changes what the
         * caller already holds.
         */
        public SandboxJsonObject getParams() {
            return params;
        }
    }
}
