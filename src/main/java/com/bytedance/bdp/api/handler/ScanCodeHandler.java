/*
 * Declares an asynchronous scan-code handler and a builder for its result payload. A
 * ScanCodeResultBuilder comes from create, is filled by withResult and withScanType into one
 * SandboxJsonObject, and is read back with getParams. Each with-method returns the same builder,
 * so calls can be chained.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class ScanCodeHandler extends AbsAsyncApiHandler {

    public ScanCodeHandler(IApiRuntime iApiRuntime, ApiInfoEntity apiInfoEntity) {
        super(iApiRuntime, apiInfoEntity);
    }


    public static final class ScanCodeResultBuilder {
        /**
         * Static redirect consulted by create and both with-methods. When PatchProxy reports a
         * call as supported, the proxy's result is returned instead.
         */
        public static ChangeQuickRedirect quickRedirect;
        private final SandboxJsonObject params = new SandboxJsonObject();

        /**
         * Private, so create is the only way to obtain a builder.
         */
        private ScanCodeResultBuilder() {
        }

        public static ScanCodeResultBuilder create() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 16484);
            if (proxy.isSupported) {
                return (ScanCodeResultBuilder) proxy.result;
            }
            return new ScanCodeResultBuilder();
        }

        public ScanCodeResultBuilder withResult(String str) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, quickRedirect, false, 16483);
            if (proxy.isSupported) {
                return (ScanCodeResultBuilder) proxy.result;
            }
            params.put("result", str);
            return this;
        }

        public ScanCodeResultBuilder withScanType(String str) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, quickRedirect, false, 16485);
            if (proxy.isSupported) {
                return (ScanCodeResultBuilder) proxy.result;
            }
            params.put("scanType", str);
            return this;
        }

        /**
         * Returns the builder's own object rather than a copy, so a later with-call also changes a
         * payload already returned.
         */
        public SandboxJsonObject getParams() {
            return this.params;
        }
    }
}
