/*
 * Base for async API handlers that report a network type. It provides no request handling, only
 * NetworkTypeBuilder, which places a single string under the "networkType" key of a
 * SandboxJsonObject. The builder's constructor is private, so create() is the entry point. Each
 * builder method first lets PatchProxy answer the call and returns the redirect's result when it
 * is supported.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class NetworkTypeApiHandler extends AbsAsyncApiHandler {
    public NetworkTypeApiHandler(IApiRuntime apiRuntime, ApiInfoEntity bean) {
        super(apiRuntime, bean);
    }

    public static final class NetworkTypeBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject params = new SandboxJsonObject();
        private NetworkTypeBuilder() {}

        public static NetworkTypeBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16214);
            if (result.isSupported) {
                return (NetworkTypeBuilder) result.result;
            }
            return new NetworkTypeBuilder();
        }

        /**
         * Writes the given string under "networkType" and returns this, so it can chain after
         * create().
         */
        public NetworkTypeBuilder setNetworkType(String networkType) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{networkType}, this, changeQuickRedirect, false, 16213);
            if (result.isSupported) {
                return (NetworkTypeBuilder) result.result;
            }
            params.put("networkType", networkType);
            return this;
        }

        /**
         * Returns the live params object, not a copy, so a later setNetworkType still changes it.
         */
        public SandboxJsonObject getParams() {
            return params;
        }
    }
}
