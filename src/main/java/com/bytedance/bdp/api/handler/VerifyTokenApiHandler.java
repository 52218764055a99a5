/*
 * Base for async API handlers that return a verify token. VerifyTokenBuilder fills a
 * SandboxJsonObject with two string keys, "verifyToken" and "from", and the class adds no request
 * handling of its own. create() is the only way to get a builder, and the two setters can be
 * chained in either order. Each builder method first lets PatchProxy answer the call and returns
 * the redirect's result when it is supported.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class VerifyTokenApiHandler extends AbsAsyncApiHandler {
    public VerifyTokenApiHandler(IApiRuntime apiRuntime, ApiInfoEntity bean) {
        super(apiRuntime, bean);
    }

    public static final class VerifyTokenBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject params = new SandboxJsonObject();
        private VerifyTokenBuilder() {}

        public static VerifyTokenBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16190);
            if (result.isSupported) {
                return (VerifyTokenBuilder) result.result;
            }
            return new VerifyTokenBuilder();
        }

        /**
         * Writes the token string under "verifyToken" and returns this, so setFrom can follow in
         * the same chain.
         */
        public VerifyTokenBuilder setVerifyToken(String verifyToken) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{verifyToken}, this, changeQuickRedirect, false, 16189);
            if (result.isSupported) {
                return (VerifyTokenBuilder) result.result;
            }
            params.put("verifyToken", verifyToken);
            return this;
        }

        /**
         * Writes the given string under "from", separate from the token key, and returns this.
         */
        public VerifyTokenBuilder setFrom(String from) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{from}, this, changeQuickRedirect, false, 16191);
            if (result.isSupported) {
                return (VerifyTokenBuilder) result.result;
            }
            params.put("from", from);
            return this;
        }

        /**
         * Returns the builder's own params object, so setters called later still change what the
         * caller holds.
         */
        public SandboxJsonObject getParams() {
            return params;
        }
    }
}
