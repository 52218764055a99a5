/*
 * Base for async API handlers that return a phone mask string. It offers PhoneMaskBuilder, which
 * writes that string under the "phoneMask" key of a SandboxJsonObject, and adds no request
 * handling. create() is the only way to get a builder. Each builder method first lets PatchProxy
 * answer the call and returns the redirect's result when it is supported.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class PhoneMaskApiHandler extends AbsAsyncApiHandler {
    public PhoneMaskApiHandler(IApiRuntime apiRuntime, ApiInfoEntity bean) {
        super(apiRuntime, bean);
    }

    public static final class PhoneMaskBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject params = new SandboxJsonObject();
        private PhoneMaskBuilder() {}

        public static PhoneMaskBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16187);
            if (result.isSupported) {
                return (PhoneMaskBuilder) result.result;
            }
            return new PhoneMaskBuilder();
        }

        /**
         * Writes the given string under "phoneMask" and returns this, so it can chain after
         * create().
         */
        public PhoneMaskBuilder setPhoneMask(String phoneMask) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{phoneMask}, this, changeQuickRedirect, false, 16188);
            if (result.isSupported) {
                return (PhoneMaskBuilder) result.result;
            }
            params.put("phoneMask", phoneMask);
            return this;
        }

        /**
         * Returns the live params object, so a later setPhoneMask call still changes the returned
         * payload.
         */
        public SandboxJsonObject getParams() {
            return params;
        }
    }
}
