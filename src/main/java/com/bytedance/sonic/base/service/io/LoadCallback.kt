/*
 * Receives a load's outcome: a byte range, a file, or an IOException.
 */
package com.bytedance.sonic.base.service.io

import java.io.File
import java.io.IOException

interface LoadCallback {
    fun onData(data: ByteArray, offset: Int, length: Int)
    fun onError(error: IOException)
    fun onFile(file: File)
}
