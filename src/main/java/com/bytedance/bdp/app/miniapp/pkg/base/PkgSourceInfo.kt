/*
 * Bundles the stream to decode with its type, name and expected length, which PkgDecoder uses for
 * progress.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import java.io.InputStream

open class PkgSourceInfo(
    @JvmField val source: InputStream,
    @JvmField val sourceType: PkgSourceType,
    @JvmField val sourceName: String,
    @JvmField val contentLength: Long
)
