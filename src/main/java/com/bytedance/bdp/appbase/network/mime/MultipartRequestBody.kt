/*
 * Collects parts as pairs of prebuilt header bytes and an optional body. A text field puts its
 * value right after its header and has no body, while a body part keeps its BdpRequestBody and
 * writes it at send time. length and writeTo walk the same list, so the reported length matches
 * the bytes written: header, body and CRLF for each part, then the closing boundary.
 */
package com.bytedance.bdp.appbase.network.mime

import com.bytedance.bdp.serviceapi.defaults.network.BdpRequestBody
import java.io.OutputStream
import java.util.UUID

/**
 * A multipart/form-data body: form fields and file (or other body) parts, in the order added.
 */
class MultipartRequestBody : BdpRequestBody() {
    /**
     * A random boundary for each instance keeps it from matching the content; contentType, the
     * headers and end() must all use this same value.
     */
    private val boundary = "BdpFormBoundary" + UUID.randomUUID().toString().replace("-", "")
    private val parts = ArrayList<Pair<ByteArray, BdpRequestBody?>>()

    fun addPart(name: String, value: String) {
        parts.add(Pair(header(name, null, null) + value.toByteArray(Charsets.UTF_8), null))
    }

    fun addPart(name: String, body: BdpRequestBody) {
        parts.add(Pair(header(name, body.fileName(), body.contentType()), body))
    }

    /**
     * For the name "a" with no file name or type this gives "--<boundary>\r\nContent-Disposition:
     * form-data; name="a"\r\n\r\n", where the blank line ends the part's headers.
     */
    private fun header(name: String, fileName: String?, contentType: String?): ByteArray {
        val sb = StringBuilder("--").append(boundary).append("\r\n")
            .append("Content-Disposition: form-data; name=\"").append(name).append('"')
        if (fileName != null) {
            sb.append("; filename=\"").append(fileName).append('"')
        }
        sb.append("\r\n")
        if (contentType != null) {
            sb.append("Content-Type: ").append(contentType).append("\r\n")
        }
        return sb.append("\r\n").toString().toByteArray(Charsets.UTF_8)
    }

    private fun end(): ByteArray = "--$boundary--\r\n".toByteArray(Charsets.UTF_8)

    override fun contentType(): String = "multipart/form-data; boundary=$boundary"

    /**
     * The whole length, or -1 when a part's length is unknown.
     */
    override fun length(): Long {
        var length = end().size.toLong()
        for ((head, body) in parts) {
            val bodyLength = body?.length() ?: 0L
            // One part of unknown length makes the whole length unknown, so -1 is returned at
            // once.
            if (bodyLength < 0) {
                return -1
            }
            // The 2 counts the CRLF that writeTo writes after each part; a text field's value
            // already sits in head, so its bodyLength is 0.
            length += head.size + bodyLength + 2
        }
        return length
    }

    override fun writeTo(stream: OutputStream) {
        for ((head, body) in parts) {
            stream.write(head)
            body?.writeTo(stream)
            stream.write("\r\n".toByteArray(Charsets.UTF_8))
        }
        stream.write(end())
    }
}
