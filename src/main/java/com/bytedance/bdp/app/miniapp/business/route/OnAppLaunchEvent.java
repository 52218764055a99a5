/*
 * Dispatches the app-launch route event by fetching AppRouteEventService from the stored app
 * context and calling its onAppLaunch when act runs; getName labels the event "onAppLaunch".
 */
package com.bytedance.bdp.app.miniapp.business.route;

import com.bytedance.bdp.app.miniapp.business.route.contextservice.AppRouteEventService;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class OnAppLaunchEvent implements IRouteEventHandler {
    
    public static ChangeQuickRedirect changeQuickRedirect;
    private BdpAppContext mAppContext;

    public OnAppLaunchEvent(BdpAppContext appContext) {
        mAppContext = appContext;
    }

    @Override
    public void act() {
        // When PatchProxy reports the call as supported, the service is never reached and act does
        // nothing more.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9500).isSupported) {
            this.mAppContext.getService(AppRouteEventService.class).onAppLaunch();
        }
    }

    @Override
    public String getName() {
        return "onAppLaunch";
    }
}
