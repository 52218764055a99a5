/*
 * Context service that passes two mini app lifecycle events on to the services that need them.
 * notifyAppCreate calls onAppCreate on the broadcast service, the timeline reporter and the device
 * info service, in that order. notifyAppInfoInited calls onAppInfoInited on the performance
 * service and then on the timeline reporter. The manager holds no state, so onDestroy has nothing
 * to release.
 */
package com.bytedance.bdp.app.miniapp.business.lifecycle.contextservice;

import com.bytedance.bdp.appbase.context.service.ContextService;
import com.bytedance.bdp.appbase.service.protocol.device.DeviceInfoService;
import com.bytedance.bdp.appbase.service.protocol.event.MpTimeLineReporterService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.base.MiniAppContext;
import com.tt.miniapp.broadcast.AppbrandBroadcastService;
import com.tt.miniapp.debug.PerformanceService;

public class LifeCycleManager extends ContextService<MiniAppContext> {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override // com.bytedance.bdp.appbase.context.service.ContextService
    public void onDestroy() {
    }

    public void notifyAppCreate() {
        // Each service is looked up from the app context on every call. A patch that takes over
        // the call skips all three notifications.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9270).isSupported) {
            getAppContext().getService(AppbrandBroadcastService.class).onAppCreate();
            getAppContext().getService(MpTimeLineReporterService.class).onAppCreate();
            getAppContext().getService(DeviceInfoService.class).onAppCreate();
        }
    }

    public void notifyAppInfoInited() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9271).isSupported) {
            getAppContext().getService(PerformanceService.class).onAppInfoInited();
            getAppContext().getService(MpTimeLineReporterService.class).onAppInfoInited();
        }
    }

    public LifeCycleManager(MiniAppContext miniAppContext) {
        super(miniAppContext);
    }
}
