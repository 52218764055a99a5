/*
 * Base for a synchronous API handler, with a builder for a result that carries a message and an
 * isIn flag. ChatStatusResultBuilder collects msg and isIn in an inner SandboxJsonObject; build
 * then wraps that inner object's JSON under a data key in a new object, so callers set fields
 * first and call build last. Every builder method first hands the call to PatchProxy with the
 * shared static patchRedirect and returns the proxy's result instead when it is supported.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsSyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class ChatStatusSyncHandler extends AbsSyncApiHandler {

    public static final class ChatStatusResultBuilder {
        public static ChangeQuickRedirect patchRedirect;
        /**
         * Accumulates the fields set between setter calls; it is never handed out directly, only
         * read by build through toJson.
         */
        private final SandboxJsonObject data = new SandboxJsonObject();

        /**
         * Private, so builders come only from create.
         */
        private ChatStatusResultBuilder() {
        }

        /**
         * Static factory; when the proxy reports the call supported, the returned builder comes
         * from the patch rather than from this constructor.
         */
        public static ChatStatusResultBuilder create() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 16281);
            if (proxy.isSupported) {
                return (ChatStatusResultBuilder) proxy.result;
            }
            return new ChatStatusResultBuilder();
        }

        /**
         * Each call makes a fresh outer object. Example:
         * create().setMessage("ok").setIsIn(true).build() gives an object whose data entry holds
         * msg "ok" and isIn true.
         */
        public SandboxJsonObject build() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16282);
            if (proxy.isSupported) {
                return (SandboxJsonObject) proxy.result;
            }
            SandboxJsonObject object = new SandboxJsonObject();
            object.put("data", this.data.toJson());
            return object;
        }

        public ChatStatusResultBuilder setMessage(String message) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{message}, this, patchRedirect, false, 16283);
            if (proxy.isSupported) {
                return (ChatStatusResultBuilder) proxy.result;
            }
            this.data.put("msg", message);
            return this;
        }

        /**
         * Takes a boxed Boolean, stores it under isIn and returns this so calls can be chained
         * before build.
         */
        public ChatStatusResultBuilder setIsIn(Boolean isIn) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{isIn}, this, patchRedirect, false, 16284);
            if (proxy.isSupported) {
                return (ChatStatusResultBuilder) proxy.result;
            }
            this.data.put("isIn", isIn);
            return this;
        }
    }

    public ChatStatusSyncHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }
}
