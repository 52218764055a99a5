/*
 * Context service contract for app lifecycle events (launch, show, hide), page routes with their
 * service paths and route bean, and JS core ready and posted signals; subclasses supply all
 * handling.
 */
package com.bytedance.bdp.app.miniapp.business.route.contextservice

import com.bytedance.bdp.app.miniapp.business.route.RouteEventBean
import com.bytedance.bdp.app.miniapp.pkg.base.AppServicePath
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService

abstract class AppRouteEventService(appContext: BdpAppContext): ContextService<BdpAppContext>(appContext) {
  
  abstract fun onAppLaunch()
  abstract fun onAppShow()
  abstract fun onAppHide()
  abstract fun onAppRoute(pagePathList: List<AppServicePath>, routeBean: RouteEventBean)
  abstract fun onJsCoreReady()
  abstract fun onJsCorePosted()
}
