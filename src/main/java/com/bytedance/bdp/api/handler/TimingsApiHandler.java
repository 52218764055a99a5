/*
 * Base for synchronous API handlers, built on AbsSyncApiHandler, that return timing data. Its
 * TimingsBuilder places a JSONArray under the "timings" key of a SandboxJsonObject. The private
 * constructor leaves create() as the only entry point. Each builder method first lets PatchProxy
 * answer the call and returns the redirect's result when it is supported.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONArray;

public abstract class TimingsApiHandler extends AbsSyncApiHandler {
    public TimingsApiHandler(IApiRuntime apiRuntime, ApiInfoEntity bean) {
        super(apiRuntime, bean);
    }

    public static final class TimingsBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject params = new SandboxJsonObject();
        private TimingsBuilder() {}

        public static TimingsBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16217);
            if (result.isSupported) {
                return (TimingsBuilder) result.result;
            }
            return new TimingsBuilder();
        }

        /**
         * Stores the array itself under "timings" and returns this for chaining; the payload holds
         * an array rather than an object.
         */
        public TimingsBuilder setTimings(JSONArray timings) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{timings}, this, changeQuickRedirect, false, 16218);
            if (result.isSupported) {
                return (TimingsBuilder) result.result;
            }
            params.put("timings", timings);
            return this;
        }

        /**
         * Hands back the builder's own params object, so a later setTimings call affects it.
         */
        public SandboxJsonObject getParams() {
            return params;
        }
    }
}
