/*
 * Wraps a prefetched network response so it can be saved to and restored from a PrefetchFile, and
 * counted each time it is handed out. A response with code CODE_NO_RESPONSE acts as a placeholder:
 * readers block in waitResponseIfNecessary until onNetworkResponse stores the real result or
 * unlock is called. writeToFile and readFromFile use one shared field order: code, header count,
 * name/value pairs, request type value, url, message, content type, body length and body bytes.
 */
package com.tt.miniapp.manager.basebundle.prettrequest

import com.bytedance.bdp.appbase.network.BdpNetResponse
import com.bytedance.bdp.appbase.network.BdpRequestType
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkMetric
import com.bytedance.bdp.serviceapi.defaults.network.BdpResponseBody
import java.io.ByteArrayInputStream
import java.io.FileNotFoundException
import java.util.concurrent.atomic.AtomicInteger

/**
 * @Desc : 预加载返回的response
 */
class PrefetchResponse(response: BdpNetResponse) {

    val response: BdpNetResponse? = response

    companion object {

        @Throws(FileNotFoundException::class)
        fun readFromFile(file: PrefetchFile): PrefetchResponse {
            // Fields are read in exactly the order writeToFile writes them, so both methods must
            // change together or saved files stop parsing.
            val code = file.readInt()
            val headerCount = file.readInt()
            val headersBuilder = BdpNetHeaders.Builder()
            for (i in 0 until headerCount) {
                val name = file.readString()
                // A header is added only when both its name and value are non-null.
                if (name != null) {
                    val value = file.readString()
                    if (value != null) {
                        headersBuilder.addHeader(name, value)
                    }
                }
            }
            // Missing strings fall back to empty values instead of failing.
            val type = BdpRequestType.from(file.readString() ?: "")
            val url = file.readString() ?: ""
            val msg = file.readString() ?: ""
            val mediaType = file.readString() ?: ""
            val bodyLength = file.readInt()
            // A length of 0 gives an empty body, which is what writeToFile writes when there are
            // no bytes.
            val body = ByteArray(bodyLength)
            file.read(body, 0, bodyLength)
            val inputStream = ByteArrayInputStream(body)
            val bdpRespBody = BdpResponseBody(mediaType, bodyLength.toLong(), inputStream)

            val response = BdpNetResponse(code, msg, url, headersBuilder.build(), bdpRespBody,
                    null, type, BdpNetworkMetric(), hashMapOf())
            return PrefetchResponse(response)
        }

        /**
         * Marks a placeholder with no data yet; only such responses take part in the lock
         * handshake below.
         */
        const val CODE_NO_RESPONSE = -100
        const val PREFETCH_CACHE_FIRST_HIT = "prefetchCacheFirstHit"
        const val PREFETCH_CACHE_HIT = "prefetchCacheHit"
        const val PREFETCH_DETAIL = "prefetchDetail"
    }

    /**
     * Counts every onConsumed call, while isConsumed only records that at least one happened.
     */
    private val consumedCounter = AtomicInteger(0)

    val consumedCount: Int
        get() = consumedCounter.get()

    var isConsumed: Boolean = false
        private set
    /**
     * Starts locked, and only unlock clears it.
     */
    private var isLocked: Boolean = true

    private val lock: Any by lazy { Any() }

    private var networkResponse: PrefetchResponse? = null

    fun onConsumed() {
        isConsumed = true
        consumedCounter.incrementAndGet()
    }

    fun canWrite(): Boolean {
        // Only responses that have a body and no throwable are written.
        return response != null && response.throwable == null && response.bytes() != null
    }

    fun unlock() {
        // For non-placeholder responses this does nothing, because nothing ever waits on them.
        if (response?.code == CODE_NO_RESPONSE) {
            synchronized(lock) {
                try {
                    isLocked = false
                    (lock as Object).notifyAll()
                } catch (e: Throwable) {
                    // ignored
                }
            }
        }
    }

    fun waitResponseIfNecessary(): BdpNetResponse? {
        if (response?.code == CODE_NO_RESPONSE) {
            synchronized(lock) {
                // If a network response is already stored, waiting is skipped even when isLocked
                // is still true.
                isLocked = isLocked && networkResponse == null
                while (isLocked) {
                    // An interrupt does not end the wait; the loop continues until unlock clears
                    // isLocked.
                    try {
                        (lock as Object).wait()
                    } catch (e: Throwable) {
                        // ignored, keep waiting until unlocked
                    }
                }
            }
            // Inside apply, response and onConsumed refer to the stored network response, so that
            // response is marked consumed and returned. If unlock ran without a stored response,
            // null is returned.
            networkResponse?.apply {
                onConsumed()
                return response
            }
            return null
        } else {
            return response
        }
    }

    fun onNetworkResponse(networkResponse: PrefetchResponse) {
        if (response?.code == CODE_NO_RESPONSE) {
            // A second placeholder is ignored, so waiters stay blocked until a real response
            // arrives or unlock is called.
            if (networkResponse.response?.code == CODE_NO_RESPONSE) {
                return
            }
            // Storing the response and unlocking happen under the lock the waiters check, so a
            // waiter sees either no response and waits, or the stored one.
            synchronized(lock) {
                this.networkResponse = networkResponse
                unlock()
            }
        }
    }

    @Throws(FileNotFoundException::class)
    fun writeToFile(file: PrefetchFile) {
        if (!canWrite()) {
            return
        }
        response?.apply {
            file.writeInt(code)
            val headerList = headers.headerList
            file.writeInt(headerList.count())
            headerList.forEach { h ->
                val (name, value) = h
                file.writeString(name)
                file.writeString(value)
            }
            file.writeString(libType.value)
            file.writeString(url)
            file.writeString(message)
            file.writeString(contentType())
            // The length is written before the bytes so readFromFile can size its buffer; with no
            // bytes, 0 is written.
            if (bytes() != null) {
                val bytes = bytes()
                if (bytes != null) {
                    file.writeInt(bytes.count())
                    file.write(bytes)
                }
            } else {
                file.writeInt(0)
            }
        }
    }

}
