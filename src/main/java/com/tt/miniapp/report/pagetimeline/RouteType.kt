/*
 * Lists the route kinds as a sealed set of singletons, each carrying the label written into
 * reports, which toString also returns.
 */
package com.tt.miniapp.report.pagetimeline

sealed class RouteType(@JvmField val name: String) {
    object ColdBoot : RouteType("coldBoot")
    object WarmBoot : RouteType("warmBoot")
    object NavigateTo : RouteType("navigateTo")
    object RedirectTo : RouteType("redirectTo")
    object ReLaunch : RouteType("reLaunch")
    object SwitchTab : RouteType("switchTab")
    object History : RouteType("history")

    override fun toString(): String = name
}
