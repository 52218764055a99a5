/*
 * Base for an asynchronous login API handler offering two failure callbacks: code 21100 when login
 * fails and 21101 when a login is already running and the call is repeated. Each defers first to
 * PatchProxy with the static patchRedirect and skips its body when that proxy reports the call
 * supported.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class LoginHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect patchRedirect;

    public final void reportLoginFailed() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16279).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "login fail", 21100).build());
    }

    /**
     * The message tells the caller to stop repeating the call, rather than that login itself
     * failed.
     */
    public final void reportLoginInProgress() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 16280).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "login is in progress, please do not call again", 21101).build());
    }

    public LoginHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }
}
