/*
 * Base for handlers built on AbsTwinApiHandler that return launch parameters. LaunchParamsBuilder
 * places a query string under the "launchQuery" key of a SandboxJsonObject, and the class adds no
 * request handling of its own. create() is the only way to get a builder. Each builder method
 * first lets PatchProxy answer the call and returns the redirect's result when it is supported.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsTwinApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class TwinLaunchApiHandler extends AbsTwinApiHandler {
    public TwinLaunchApiHandler(IApiRuntime apiRuntime, ApiInfoEntity bean) {
        super(apiRuntime, bean);
    }

    public static final class LaunchParamsBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject params = new SandboxJsonObject();
        private LaunchParamsBuilder() {}

        public static LaunchParamsBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16175);
            if (result.isSupported) {
                return (LaunchParamsBuilder) result.result;
            }
            return new LaunchParamsBuilder();
        }

        /**
         * Writes the given query string under "launchQuery" and returns this, so it can chain
         * after create().
         */
        public LaunchParamsBuilder setLaunchQuery(String launchQuery) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{launchQuery}, this, changeQuickRedirect, false, 16176);
            if (result.isSupported) {
                return (LaunchParamsBuilder) result.result;
            }
            params.put("launchQuery", launchQuery);
            return this;
        }

        /**
         * Returns the live params object, not a copy, so a later setLaunchQuery call changes it.
         */
        public SandboxJsonObject getParams() {
            return params;
        }
    }
}
