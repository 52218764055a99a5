/*
 * Dispatches an in-app route event by passing the service paths and route bean, held since
 * construction, to AppRouteEventService.onAppRoute when act runs; getName labels the event
 * "onAppRoute".
 */
package com.bytedance.bdp.app.miniapp.business.route;

import com.bytedance.bdp.app.miniapp.business.route.contextservice.AppRouteEventService;
import com.bytedance.bdp.app.miniapp.pkg.base.AppServicePath;
import com.bytedance.bdp.appbase.context.BdpAppContext;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class OnAppRouteEvent implements IRouteEventHandler {
    
    public static ChangeQuickRedirect changeQuickRedirect;
    private RouteEventBean mBean;
    private List<AppServicePath> mServicePaths;
    private BdpAppContext mAppContext;

    /**
     * The list and bean references are stored as given, so later changes to the list by the caller
     * are seen when act runs.
     */
    public OnAppRouteEvent(BdpAppContext appContext, List<AppServicePath> servicePaths, RouteEventBean bean) {
        mServicePaths = servicePaths;
        mBean = bean;
        mAppContext = appContext;
    }

    @Override
    public void act() {
        // When PatchProxy reports the call as supported, the service is never reached and act does
        // nothing more.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9501).isSupported) {
            this.mAppContext.getService(AppRouteEventService.class).onAppRoute(this.mServicePaths, this.mBean);
        }
    }

    @Override
    public String getName() {
        return "onAppRoute";
    }
}
