package com.bytedance.sonic.base.service.io

import java.io.File
import java.io.IOException

/**
 * Hands the outcome of one asynchronous load back to the native request identified by handle.
 */
class ResolverImpl(private val handle: Long) : LoadCallback {
    override fun onData(data: ByteArray, offset: Int, length: Int) = nativeResolveData(handle, data, offset, length)

    override fun onError(error: IOException) = nativeReject(handle, error.toString())

    override fun onFile(file: File) = nativeResolveFile(handle, file.absolutePath)

    private external fun nativeResolveData(handle: Long, data: ByteArray, offset: Int, length: Int)

    private external fun nativeResolveFile(handle: Long, path: String)

    private external fun nativeReject(handle: Long, message: String)
}
