/*
 * Package source read from a local input stream, always typed PkgSourceType.Local.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import java.io.InputStream

class FilePkgSourceInfo(
    source: InputStream,
    sourceName: String,
    length: Long
) : PkgSourceInfo(source, PkgSourceType.Local, sourceName, length)
