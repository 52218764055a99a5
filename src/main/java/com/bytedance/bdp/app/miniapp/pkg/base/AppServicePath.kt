/*
 * Immutable value pairing a path with its package md5 and a plugin flag.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

data class AppServicePath(
    @JvmField val path: String,
    @JvmField val pkgMd5: String,
    @JvmField val isPlugin: Boolean
)
