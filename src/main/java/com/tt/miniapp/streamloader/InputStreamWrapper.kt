package com.tt.miniapp.streamloader

import java.io.InputStream

/**
 * An input stream that reads through to inputStream, for callers that want to hook a stream's
 * close or reads without copying it.
 */
open class InputStreamWrapper : InputStream() {
    var inputStream: InputStream? = null

    override fun read(): Int = inputStream?.read() ?: -1

    override fun read(b: ByteArray, off: Int, len: Int): Int = inputStream?.read(b, off, len) ?: -1

    override fun available(): Int = inputStream?.available() ?: 0

    override fun skip(n: Long): Long = inputStream?.skip(n) ?: 0

    override fun close() {
        inputStream?.close()
    }
}
