/*
 * Maps nine context service types to the classes that implement them and can load those classes
 * early. getContextServiceImplClassMap builds the map fresh on each call, with the interface or
 * base type as key and the class to use as value. preloadClass runs Class.forName on each value
 * class in the same order as the puts. Each forName loads and initializes a class, so its static
 * setup runs before first use. Both methods return the PatchProxy result instead of their own when
 * it is supported.
 */
package com.bytedance.bdp.appbase.context.service.apt.ext.fetcher;

import com.bytedance.bdp.appbase.context.service.base.AbsContextServiceFetcher;
import com.bytedance.bdp.appbase.request.contextservice.CpDownloadService;
import com.bytedance.bdp.appbase.request.contextservice.CpUploadService;
import com.bytedance.bdp.appbase.service.domains.DomainServiceImpl;
import com.bytedance.bdp.appbase.service.permission.PermissionServiceImpl;
import com.bytedance.bdp.appbase.service.platfrom.PlatformServiceImpl;
import com.bytedance.bdp.appbase.service.protocol.app.SandboxAppService;
import com.bytedance.bdp.appbase.service.protocol.device.DeviceInfoService;
import com.bytedance.bdp.appbase.service.protocol.device.DeviceServiceCn;
import com.bytedance.bdp.appbase.service.protocol.domains.DomainService;
import com.bytedance.bdp.appbase.service.protocol.permission.PermissionService;
import com.bytedance.bdp.appbase.service.protocol.platform.PlatformService;
import com.bytedance.bdp.appbase.ui.contextservice.BasicUiService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;

public final class ExtContextServiceFetcher extends AbsContextServiceFetcher {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public HashMap getContextServiceImplClassMap() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12018);
        if (proxy.isSupported) {
            return (HashMap) proxy.result;
        }
        HashMap hashMap = new HashMap();
        // PlatformService, DomainService and PermissionService map to separate Impl classes; the
        // other six entries map each class to itself.
        hashMap.put(PlatformService.class, PlatformServiceImpl.class);
        hashMap.put(SandboxAppService.class, SandboxAppService.class);
        hashMap.put(DeviceServiceCn.class, DeviceServiceCn.class);
        hashMap.put(DeviceInfoService.class, DeviceInfoService.class);
        hashMap.put(DomainService.class, DomainServiceImpl.class);
        hashMap.put(PermissionService.class, PermissionServiceImpl.class);
        hashMap.put(CpDownloadService.class, CpDownloadService.class);
        hashMap.put(CpUploadService.class, CpUploadService.class);
        hashMap.put(BasicUiService.class, BasicUiService.class);
        return hashMap;
    }

    public static void preloadClass() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12019).isSupported) return;
        try {
            // Preloads the implementation side, for example DomainServiceImpl rather than
            // DomainService. A Throwable from any call ends the whole block and is printed.
            // Classes after it, such as BasicUiService, then stay unloaded until first use.
            Class.forName(PlatformServiceImpl.class.getName());
            Class.forName(SandboxAppService.class.getName());
            Class.forName(DeviceServiceCn.class.getName());
            Class.forName(DeviceInfoService.class.getName());
            Class.forName(DomainServiceImpl.class.getName());
            Class.forName(PermissionServiceImpl.class.getName());
            Class.forName(CpDownloadService.class.getName());
            Class.forName(CpUploadService.class.getName());
            Class.forName(BasicUiService.class.getName());
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
