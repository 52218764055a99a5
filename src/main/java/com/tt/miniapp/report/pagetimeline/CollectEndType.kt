/*
 * Lists the ways page performance collection can end. Each singleton's toString returns its report
 * name, e.g. Lcp prints lcp and NoRoute prints no_route.
 */
package com.tt.miniapp.report.pagetimeline

/**
 * 性能数据收集结束的方式
 */
sealed class CollectEndType(@JvmField val name: String) {
    object Lcp : CollectEndType("lcp")
    object Timeout : CollectEndType("timeout")
    object Error : CollectEndType("error")
    object Leave : CollectEndType("leave")
    object Route : CollectEndType("route")
    object NoRoute : CollectEndType("no_route")
    override fun toString(): String {
        return name
    }
}
