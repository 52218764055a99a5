/*
 * Maps five context service types to their implementation classes and can preload those classes.
 * getContextServiceImplClassMap builds a new map on each call. preloadClass runs Class.forName on
 * each mapped implementation class, loading and initializing it before first use. Any Throwable is
 * caught and printed. When patched, both methods return the PatchProxy result instead.
 */
package com.bytedance.bdp.appbase.context.service.apt.cpapi.fetcher;

import com.bytedance.bdp.appbase.address.conetextservice.AddressService;
import com.bytedance.bdp.appbase.adsite.contextservice.AdSiteService;
import com.bytedance.bdp.appbase.context.service.base.AbsContextServiceFetcher;
import com.bytedance.bdp.appbase.cpapi.contextservice.CpApiService;
import com.bytedance.bdp.appbase.cpapi.impl.CpApiServiceImpl;
import com.bytedance.bdp.appbase.launchoption.contextservice.LaunchInfoService;
import com.bytedance.bdp.appbase.route.contextservice.RouterService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;

public final class CpapiContextServiceFetcher extends AbsContextServiceFetcher {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override // com.bytedance.bdp.appbase.context.service.base.AbsContextServiceFetcher
    public HashMap getContextServiceImplClassMap() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12014);
        if (proxy.isSupported) {
            return (HashMap) proxy.result;
        }
        HashMap hashMap = new HashMap();
        hashMap.put(AdSiteService.class, AdSiteService.class);
        hashMap.put(LaunchInfoService.class, LaunchInfoService.class);
        // The only entry whose value differs from its key: CpApiService is implemented by
        // CpApiServiceImpl, while the other four map to themselves.
        hashMap.put(CpApiService.class, CpApiServiceImpl.class);
        hashMap.put(RouterService.class, RouterService.class);
        hashMap.put(AddressService.class, AddressService.class);
        return hashMap;
    }

    public static void preloadClass() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12015).isSupported) return;
        try {
            // Loads the value side of the map, so CpApiServiceImpl rather than CpApiService. All
            // five loads share one try, so a failure skips the loads after it.
            Class.forName(AdSiteService.class.getName());
            Class.forName(LaunchInfoService.class.getName());
            Class.forName(CpApiServiceImpl.class.getName());
            Class.forName(RouterService.class.getName());
            Class.forName(AddressService.class.getName());
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
