package com.bytedance.bdp.app.miniapp.pkg.base

/**
 * What PkgDecoder reports while it reads a package: start, progress, the version and header, each
 * file's bytes (network sources), and the end with the error if one stopped it.
 */
interface DecoderCallback {
    fun start()

    /** Runs the step under the reader's package lock. */
    fun lockRun(runnable: Runnable)

    fun progress(total: Long, now: Long)

    fun setPkgInfo(pkgInfo: TTAPkgInfo)

    fun setVersion(version: Int)

    fun decoderFinish(e: Exception?)

    fun putFileByteToCache(file: TTAPkgFile, data: ByteArray)
}
