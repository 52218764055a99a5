/*
 * Builds a form-urlencoded body step by step. Each addField call appends a name=value pair to an
 * in-memory buffer, with '&' between pairs. length and writeTo then report and emit the bytes
 * collected so far, so fields should be added before either is called.
 */
package com.bytedance.bdp.appbase.network.mime

import com.bytedance.bdp.serviceapi.defaults.network.BdpRequestBody
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.URLEncoder

open class FormUrlEncodedRequestBody : BdpRequestBody() {
    /**
     * Holds the encoded body. Nothing here clears it, so fields only accumulate.
     */
    private val content = ByteArrayOutputStream()

    override fun length(): Long {
        return content.size().toLong()
    }

    override fun fileName(): String? {
        return null
    }

    @Throws(Throwable::class)
    fun addFields(map: Map<String, String>) {
        // Pairs are appended in the map's iteration order.
        for ((key, value) in map) {
            addField(key, value)
        }
    }

    @Throws(IOException::class)
    override fun writeTo(stream: OutputStream) {
        // Copies the whole buffer without consuming it, so repeated writes send the same bytes.
        stream.write(content.toByteArray())
    }

    @Throws(Throwable::class)
    fun addField(name: String, value: String) {
        addField(name, true, value, true)
    }

    @Throws(Throwable::class)
    fun addField(
        name: String,
        encodeName: Boolean,
        value: String,
        encodeValue: Boolean
    ) {
        // Every field except the first gets a separator before it. For example, adding a=1 and
        // then b=2 gives a=1&b=2.
        if (content.size() > 0) content.write('&'.code)
        try {
            // URLEncoder turns spaces into '+' and escapes '&' and '='. When encoding is off, the
            // raw text goes in as UTF-8 and those characters pass through unchanged.
            val nameBytes = (if (encodeName) URLEncoder.encode(name, "UTF-8") else name).toByteArray(charset("UTF-8"))
            content.write(nameBytes)
            content.write('='.code)
            val values =
                (if (encodeValue) URLEncoder.encode(value, "UTF-8") else value).toByteArray(charset("UTF-8"))
            content.write(values)
        } catch (e: IOException) {
            // The declared IOException is rethrown unchecked.
            throw RuntimeException(e)
        }
    }

    override fun contentType() = "application/x-www-form-urlencoded; charset=UTF-8"
}
