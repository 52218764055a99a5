/*
 * Copies a download to an output as it is read: bytes returned by either read method are also
 * written to saveFile. mark, reset, skip and available pass straight to the wrapped stream.
 */
package com.bytedance.bdp.app.miniapp.pkg.base

import com.bytedance.bdp.bdpbase.util.IOUtils

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * 用于拦截文件下载流存储到本地
 */
class WriteFileDelegate(@JvmField val originIS: InputStream, @JvmField val saveFile: OutputStream) : InputStream() {
    @Throws(IOException::class)
    override fun available(): Int {
        return originIS.available()
    }

    override fun markSupported(): Boolean {
        return originIS.markSupported()
    }

    @Throws(IOException::class)
    override fun read(): Int {
        val s = originIS.read()
        // The end-of-stream marker -1 is not written to the copy.
        if (s != -1) {
            saveFile.write(s)
        }
        return s
    }

    @Throws(IOException::class)
    override fun reset() {
        originIS.reset()
    }

    @Throws(IOException::class)
    override fun close() {
        // The input is closed first, then the output is flushed so buffered copy bytes reach it
        // before it is closed.
        IOUtils.close(originIS)
        saveFile.flush()
        IOUtils.close(saveFile)
    }

    override fun mark(readlimit: Int) {
        originIS.mark(readlimit)
    }

    @Throws(IOException::class)
    override fun skip(n: Long): Long {
        return originIS.skip(n)
    }

    @Throws(IOException::class)
    override fun read(b: ByteArray, off: Int, len: Int): Int {
        val originRead = originIS.read(b, off, len)
        // Only a positive count is copied, so a read of 0 or -1 writes nothing.
        if (originRead > 0) {
            saveFile.write(b, off, originRead)
        }
        return originRead
    }

}
