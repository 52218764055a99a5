/*
 * Declares an asynchronous handler base with no logic of its own and a Params builder that places
 * one JSON object under the "response" key. A subclass calls create(), then setResponse, and reads
 * the payload with getParams; setResponse returns the same builder, so the calls chain.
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

public abstract class ResponseHandler extends AbsAsyncApiHandler {
    public ResponseHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
        super(apiRuntime, apiInfo);
    }

    public static final class Params {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Held for the builder's lifetime. getParams returns this instance rather than a copy made
         * at call time.
         */
        private final SandboxJsonObject params = new SandboxJsonObject();

        public SandboxJsonObject getParams() {
            return params;
        }

        private Params() {
        }

        public static Params create() {
            // Consulted with a null receiver because create() is static; a supported result
            // replaces the new builder.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16167);
            if (result.isSupported) {
                return (Params) result.result;
            }
            return new Params();
        }

        public Params setResponse(JSONObject response) {
            // A supported patch result is returned and the put below is skipped.
            PatchProxyResult result = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 16166);
            if (result.isSupported) {
                return (Params) result.result;
            }
            params.put("response", response);
            return this;
        }
    }
}
