/*
 * A base for twin handlers that adds no behavior of its own beyond passing the runtime and API
 * info to AbsTwinApiHandler. It also holds LevelResultBuilder, which puts a level string into a
 * SandboxJsonObject. The builder's create and setter consult its own hotfix hook first and return
 * the patch's result when a patch supports the call.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsTwinApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class BaseTwinApiHandler extends AbsTwinApiHandler {
    public BaseTwinApiHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInvokeInfo) {
        super(apiRuntime, apiInvokeInfo);
    }



    public static final class LevelResultBuilder {
        // Hotfix hook; a loaded patch may take over the methods below.
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject data = new SandboxJsonObject();

        public static LevelResultBuilder create() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16138);
            if (result.isSupported) {
                return (LevelResultBuilder) result.result;
            }
            return new LevelResultBuilder();
        }

        /**
         * Chains by returning this. getData later returns the same object this setter wrote into,
         * not a copy.
         */
        public LevelResultBuilder setLevel(String level) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{level}, this, changeQuickRedirect, false, 16139);
            if (result.isSupported) {
                return (LevelResultBuilder) result.result;
            }
            data.put("level", level);
            return this;
        }

        public SandboxJsonObject getData() {
            return data;
        }

        /**
         * Private, so instances come only from create(), which a patch can take over.
         */
        private LevelResultBuilder() {
        }
    }


}
