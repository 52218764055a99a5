/*
 * Base for an asynchronous API handler that gives subclasses two ready-made failure callbacks, one
 * for a failed login and one for a failed join of a chat group. Each report first offers the call
 * to PatchProxy with the static patchRedirect and skips its own body when that proxy reports it
 * supported.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class ChatLoginHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Fails the pending call with code 21101, using the API name from getApiName and a fixed
     * login-failure message.
     */
    public final void reportUserLoginFailed() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16291).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "user login failed", 21101).build());
    }

    /**
     * Same shape as reportUserLoginFailed but with code 21100; the two reports differ only in code
     * and message.
     */
    public final void reportUserJoinChatFailed() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16292).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "user join chat group failed", 21100).build());
    }

    public ChatLoginHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }
}
