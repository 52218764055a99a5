/*
 * Synchronous counterpart of the result builders. EngineTypeApiHandler leaves the handling to
 * subclasses, and EngineTypeResult collects a single "engineType" string into a SandboxJsonObject.
 * Typical use is create(), then setEngineType(...), then getData() to obtain the payload.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class EngineTypeApiHandler extends AbsSyncApiHandler {
    public EngineTypeApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfo) {
        super(apiRuntime, apiInfo);
    }

    public static final class EngineTypeResult {
        public static ChangeQuickRedirect changeQuickRedirect;

        private EngineTypeResult() {}

        /**
         * Static entry point. The proxy call passes null as the target because no instance exists
         * yet, and returns the proxy's result instead whenever isSupported is set.
         */
        public static EngineTypeResult create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16048);
            if (result.isSupported) {
                return (EngineTypeResult) result.result;
            }
            return new EngineTypeResult();
        }

        public EngineTypeResult setEngineType(String engineType) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{engineType}, this, changeQuickRedirect, false, 16049);
            if (result.isSupported) {
                return (EngineTypeResult) result.result;
            }
            // Repeated calls replace the earlier "engineType" value rather than adding another
            // one.
            data.put("engineType", engineType);
            return this;
        }

        /**
         * getData exposes this very object, so later setEngineType calls still change data that
         * was already handed out.
         */
        private final SandboxJsonObject data = new SandboxJsonObject();
        public SandboxJsonObject getData() {
            return data;
        }
    }
}
