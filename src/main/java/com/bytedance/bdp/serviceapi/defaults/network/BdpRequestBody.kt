package com.bytedance.bdp.serviceapi.defaults.network

import java.io.OutputStream

/**
 * A request body the engine's network layer sends: its content type, its length (-1 when
 * unknown), an optional file name for multipart parts, and the bytes it writes.
 */
abstract class BdpRequestBody {
    abstract fun contentType(): String

    open fun length(): Long = -1

    open fun fileName(): String? = null

    abstract fun writeTo(stream: OutputStream)
}
