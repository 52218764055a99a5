/*
 * Closed set of two package source kinds, Net and Local, each carrying its name.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

// 解包的来源类型
sealed class PkgSourceType(@JvmField val name: String) {
    object Net : PkgSourceType("Net")
    object Local : PkgSourceType("Local")
}
