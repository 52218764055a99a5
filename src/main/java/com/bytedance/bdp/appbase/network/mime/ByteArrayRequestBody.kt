package com.bytedance.bdp.appbase.network.mime

import com.bytedance.bdp.serviceapi.defaults.network.BdpRequestBody
import java.io.OutputStream

/**
 * A request body of bytes held in memory, with its content type and an optional multipart file
 * name.
 */
open class ByteArrayRequestBody(
    private val contentType: String,
    private val content: ByteArray,
    private val fileName: String?
) : BdpRequestBody() {
    override fun contentType(): String = contentType

    override fun length(): Long = content.size.toLong()

    override fun fileName(): String? = fileName

    override fun writeTo(stream: OutputStream) {
        stream.write(content)
    }
}
