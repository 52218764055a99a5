/*
 * Wraps a raw input stream and tracks how many bytes were read, whether the end of the stream was
 * reached, and whether it was closed. bytes() reads the whole stream once through this wrapper,
 * always closes it, and caches the array. stringBody() decodes that cache as UTF-8, and jsonBody()
 * parses the string. A body can therefore be read either as a stream or through these helpers, but
 * only once.
 */
package com.bytedance.bdp.serviceapi.defaults.network

import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.bytedance.bdp.serviceapi.defaults.log.BdpLogService
import org.json.JSONObject
import java.io.InputStream

/**
 * 底层网络库的ResponseBody抽象 类似OkHttp的ResponseBody
 */
open class BdpResponseBody(
    private val contentType: String,
    private val contentLength: Long,
    private val real: InputStream
) : InputStream() {

    private val TAG: String = "BdpResponseBody"

    /**
     * These caches are filled on the first bytes() or stringBody() call; once set, they are
     * returned without touching the stream.
     */
    private var stringBody: String? = null
    private var bytesBody: ByteArray? = null

    private var closed: Boolean = false

    /**
     * This is set only when the underlying read() returns -1, never by close().
     */
    private var finished: Boolean = false

    /**
     * The inherited bulk read(ByteArray, Int, Int) calls read() once per byte, so bulk reads are
     * counted here too.
     */
    private var readLength: Long = 0

    open fun contentType(): String = contentType

    open fun contentLength(): Long = contentLength

    open fun isClosed(): Boolean = closed

    open fun isReadFinished(): Boolean = finished

    open fun readLength(): Long = readLength

    override fun read(): Int {
        val data = real.read()
        if (data != -1) {
            readLength ++
        } else {
            finished = true
        }
        return data
    }

    override fun close() {
        closed = true
        real.close()
    }

    /**
     * Wraps close() so that callers get false and a log line instead of an exception.
     */
    open fun safeClose(): Boolean{
        var ok:Boolean
        try {
            close()
            ok = true
        } catch (t: Throwable) {
            logE("close failed ${t.message}")
            ok = false
        }
        return ok
    }

    /**
     * Returns null when the body is not a JSON object, for example when it is "[1,2]" or empty.
     */
    open fun jsonBody(): JSONObject? {
        val body: JSONObject? = try {
            val content = stringBody()
            JSONObject(content)
        } catch (t: Throwable) {
            null
        }
        return body
    }

    open fun stringBody(): String {
        if (stringBody != null) {
            return stringBody!!
        }
        stringBody = String(bytes(), Charsets.UTF_8)
        return stringBody!!
    }

    /**
     * Synchronized so that concurrent callers cannot drain the stream twice; the first caller
     * fills bytesBody and the others get the cached array.
     */
    @Synchronized
    open fun bytes(): ByteArray {
        if (bytesBody != null) {
            return bytesBody!!
        }
        // A body closed before caching returns a new empty array each time and caches nothing.
        if (isClosed()) {
            logE("getRawData fail: close $closed, finish $finished")
            return ByteArray(0)
        }
        try {
            // Passing this instead of real sends reads through read(), so readLength and finished
            // advance.
            bytesBody = IOUtils.toByteArray(this)
        } catch (t: Throwable) {
            logE("getRawData fail: ${t.message} close $closed, finish $finished")
        } finally {
            // Closes the stream even after a successful read, so a second call can only be served
            // from the cache.
            safeClose()
        }
        // A failed read caches an empty array, so later calls return it instead of retrying.
        if (bytesBody == null) {
            bytesBody = ByteArray(0)
        }
        return bytesBody!!
    }

    override fun toString(): String {
        return "BdpResponseBody(" +
                "contentType='$contentType', contentLength=$contentLength, finished=$finished, closed=$closed, readLength=$readLength" +
                ")"
    }

    private fun logE(msg: String) {
        BdpManager.getInst().getService(BdpLogService::class.java).e(TAG, msg)
    }
}
