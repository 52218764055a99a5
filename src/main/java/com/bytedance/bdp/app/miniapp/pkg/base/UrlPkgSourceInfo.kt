package com.bytedance.bdp.app.miniapp.pkg.base

import java.io.File
import java.io.InputStream

/**
 * 网络来源的数据包信息
 */
class UrlPkgSourceInfo
    (
    source: InputStream,
    // 数据源名字
    sourceName: String,
    // 数据源长度
    length: Long,
    @JvmField val md5: String,
    // 数据源缓存位置
    @JvmField val tmpFile: File,
    // 数据包文件路径
    @JvmField val pkgFile: File,
    @JvmField val url: String
) : PkgSourceInfo(source, PkgSourceType.Net, sourceName, length)
