/*
 * Resolves the handler for the navigateToMiniProgram API. fetchApiHandler matches the invoked API
 * name and builds a NavigateToMiniProgramApiHandler bound to the given runtime and to the shared
 * ApiInfoEntity from NavigateToMiniProgramApiInfo. loadHandlerClass lets callers force that
 * handler class to load and initialize before any invocation. Both methods first offer the call to
 * PatchProxy and return early when it reports the call as supported.
 */
package com.bytedance.bdp.api.approute.handler;

import com.bytedance.bdp.api.approute.info.NavigateToMiniProgramApiInfo;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.AbsApiHandler;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiHandlerFetcher;
import com.bytedance.bdp.appbase.cpapi.contextservice.base.IApiRuntime;
import com.bytedance.bdp.appbase.cpapi.contextservice.entity.ApiInvokeInfo;
import com.bytedance.bdp.appbase.cpapi.impl.ext.handler.approute.NavigateToMiniProgramApiHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public final class NavigateToMiniProgramFetcher implements IApiHandlerFetcher {
    /**
     * Shared by the PatchProxy.proxy calls of both methods.
     */
    public static ChangeQuickRedirect patchRedirect;

    // Loads the handler class ahead of its first use.
    public static void loadHandlerClass() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 15581).isSupported) {
            return;
        }
        try {
            // Class.forName with the default loader also runs static initialization; any failure
            // is printed and swallowed, so callers never see an exception.
            Class.forName(NavigateToMiniProgramApiHandler.class.getName());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public AbsApiHandler fetchApiHandler(IApiRuntime apiRuntime, ApiInvokeInfo apiInvokeInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{apiRuntime, apiInvokeInfo}, this, patchRedirect, false, 15580);
        if (proxy.isSupported) {
            return (AbsApiHandler) proxy.result;
        }
        String apiName = apiInvokeInfo.getApiName();
        apiName.hashCode();
        // Any other name yields null, so this fetcher serves only this exact, case-sensitive name.
        if (!apiName.equals("navigateToMiniProgram")) {
            return null;
        }
        // Each matching call returns a fresh handler instance; only the info entity is shared
        // between them.
        return new NavigateToMiniProgramApiHandler(apiRuntime, NavigateToMiniProgramApiInfo.navigateToMiniProgramInfo);
    }
}
