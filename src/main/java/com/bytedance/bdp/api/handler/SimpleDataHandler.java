/*
 * Declares an asynchronous handler base with no logic of its own and a Params builder that stores
 * one string under the "data" key. Callers chain create() and setData, then read the payload
 * through getParams.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class SimpleDataHandler extends AbsAsyncApiHandler {
    public SimpleDataHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
        super(apiRuntime, apiInfo);
    }

    public static final class Params {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Single payload object per builder, returned as-is by getParams.
         */
        private final SandboxJsonObject params = new SandboxJsonObject();

        public SandboxJsonObject getParams() {
            return params;
        }

        private Params() {
        }

        public static Params create() {
            // A supported patch result is returned in place of a new builder.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16146);
            if (result.isSupported) {
                return (Params) result.result;
            }
            return new Params();
        }

        /**
         * Takes a String, unlike the AppDownloadHandler builder's setData, which takes a
         * JSONObject for the same key.
         */
        public Params setData(String data) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 16147);
            if (result.isSupported) {
                return (Params) result.result;
            }
            params.put("data", data);
            return this;
        }
    }
}
