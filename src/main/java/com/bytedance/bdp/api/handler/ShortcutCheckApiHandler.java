/*
 * Gives shortcut-checking handlers a fixed failure callback and a builder that puts a status
 * JSONObject into the reply payload. Subclasses do the check and either call
 * callbackCheckShortcutFail or build a payload with
 * StatusBuilder.create().setStatus(...).getParams(). A hotfix proxy check at the start of each
 * method can replace its body.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.base.entity.SandboxJsonObject;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import org.json.JSONObject;

public abstract class ShortcutCheckApiHandler extends AbsAsyncApiHandler {
    // Set by the hotfix framework when a patch redirects methods of this class.
    public static ChangeQuickRedirect changeQuickRedirect;

    public ShortcutCheckApiHandler(IApiRuntime context, ApiInfoEntity apiInfoEntity) {
        super(context, apiInfoEntity);
    }


    /**
     * Sends the message "check shortcut fail" with code 21101. Because it is final, every subclass
     * reports this failure the same way.
     */
    public final void callbackCheckShortcutFail() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16005).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "check shortcut fail", 21101).build());
    }

    /**
     * A static nested class, so it can be built without a handler instance; the private
     * constructor leaves create() as the only entry.
     */
    public static final class StatusBuilder {
        // Set by the hotfix framework when a patch redirects methods of this class.
        public static ChangeQuickRedirect changeQuickRedirect;
        private final SandboxJsonObject params = new SandboxJsonObject();

        private StatusBuilder() {
        }

        public static StatusBuilder create() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16004);
            if (proxyResult.isSupported) {
                return (StatusBuilder) proxyResult.result;
            }
            return new StatusBuilder();
        }


        /**
         * Stores the status object under "status" and returns this for chaining.
         */
        public StatusBuilder setStatus(JSONObject status) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{status}, this, changeQuickRedirect, false, 16003);
            if (proxyResult.isSupported) {
                return (StatusBuilder) proxyResult.result;
            }
            params.put("status", status);
            return this;
        }

        /**
         * Returns the live object, not a copy.
         */
        public SandboxJsonObject getParams() {
            return params;
        }

    }
}
