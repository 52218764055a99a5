/*
 * Dispatches the app-hide route event by fetching AppRouteEventService from the stored app context
 * and calling its onAppHide when act runs; getName labels the event "onHide".
 */
package com.bytedance.bdp.app.miniapp.business.route;

import com.bytedance.bdp.app.miniapp.business.route.contextservice.AppRouteEventService;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class OnAppHideEvent implements IRouteEventHandler {
    
    public static ChangeQuickRedirect changeQuickRedirect;
    private BdpAppContext mAppContext;

    public OnAppHideEvent(BdpAppContext appContext) {
        mAppContext = appContext;
    }

    @Override
    public void act() {
        // When PatchProxy reports the call as supported, the service is never reached and act does
        // nothing more.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9499).isSupported) {
            this.mAppContext.getService(AppRouteEventService.class).onAppHide();
        }
    }

    @Override
    public String getName() {
        return "onHide";
    }
}
