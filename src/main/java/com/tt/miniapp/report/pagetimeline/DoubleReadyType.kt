/*
 * Names the two sides of the double-ready confirmation. toString gives page or jsc.
 */
package com.tt.miniapp.report.pagetimeline

/**
 * 性能数据收集结束(双Ready确认)的方式
 */
sealed class DoubleReadyType(@JvmField val name: String) {
    object Page : DoubleReadyType("page")
    object Jsc : DoubleReadyType("jsc")
    override fun toString(): String {
        return name
    }
}
