/*
 * Holds one page-route event: render view id, path, query, open type, render type name and route
 * id.
 */
package com.bytedance.bdp.app.miniapp.business.route

class RouteEventBean(val renderViewId: Int,
                     val path: String?,
                     val queryStr: String?,
                     val openType: String?,
                     val renderType: String,
                     val routeId: String?)
