/*
 * Event names for app launch, route, show and hide notifications.
 */
package com.bytedance.bdp.app.miniapp.business.route

object RouteEventConst {
  const val ON_APP_LAUNCH = "onAppLaunch"
  const val ON_APP_ROUTE = "onAppRoute"
  const val ON_APP_SHOW = "onShow"
  const val ON_APP_HIDE = "onHide"
}
