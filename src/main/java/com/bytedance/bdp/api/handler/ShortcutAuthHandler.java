/*
 * Base for an asynchronous shortcut API handler whose four helpers fail the pending call, each
 * with its own code in the 21301 to 21304 range: system permission denied 21301, timeout 21302,
 * adding the shortcut failed 21303, update denied 21304. Each helper first checks PatchProxy with
 * the static patchRedirect and returns at once if the proxy reports the call supported.
 */
package com.bytedance.bdp.api.handler;

import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsAsyncApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiCallbackData;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInfoEntity;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public abstract class ShortcutAuthHandler extends AbsAsyncApiHandler {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Fails with 21302 and a timed-out message; the codes in this class are not in declaration
     * order, so match failures by code, not by position.
     */
    public final void reportResultsTimeout() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15958).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "get results timed out", 21302).build());
    }

    /**
     * Fails with 21303 when adding the shortcut fails.
     */
    public final void reportShortcutFailed() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15959).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "add shortcut fail", 21303).build());
    }

    public final void reportUpdateDenied() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15960).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "update deny", 21304).build());
    }

    /**
     * Uses the lowest of the four codes, 21301, for a denial by the system authorisation.
     */
    public final void reportPermissionDenied() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 15961).isSupported) {
            return;
        }
        callbackData(ApiCallbackData.Builder.createFail(getApiName(), "system auth deny", 21301).build());
    }

    public ShortcutAuthHandler(IApiRuntime apiRuntime, ApiInfoEntity apiInfoEntity) {
        super(apiRuntime, apiInfoEntity);
    }
}
