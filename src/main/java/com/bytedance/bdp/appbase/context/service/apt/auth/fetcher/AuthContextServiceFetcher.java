/*
 * Maps each context service type in this group to the class that implements it, and can load that
 * class ahead of use. getContextServiceImplClassMap returns a map whose single entry maps
 * AuthorizationService to itself. preloadClass runs Class.forName on it, so the class is loaded
 * and initialized early; any Throwable is printed rather than thrown.
 */
package com.bytedance.bdp.appbase.context.service.apt.auth.fetcher;

import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService;
import com.bytedance.bdp.appbase.context.service.base.AbsContextServiceFetcher;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;

public final class AuthContextServiceFetcher extends AbsContextServiceFetcher {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public HashMap getContextServiceImplClassMap() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12010);
        if (proxy.isSupported) {
            return (HashMap) proxy.result;
        }
        // A new map is built on every call, so one caller's changes never reach later calls.
        HashMap hashMap = new HashMap();
        hashMap.put(AuthorizationService.class, AuthorizationService.class);
        return hashMap;
    }

    public static void preloadClass() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12011).isSupported) return;
        try {
            Class.forName(AuthorizationService.class.getName());
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
