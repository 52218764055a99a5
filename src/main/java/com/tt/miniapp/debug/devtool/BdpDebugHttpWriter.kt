/*
 * Serializes a response as status line, headers, blank line and UTF-8 body, all buffered until
 * flush. write(response) flushes by itself; the other write methods only buffer.
 */
package com.tt.miniapp.debug.devtool

import java.io.BufferedOutputStream
import java.io.IOException
import java.io.OutputStream

class BdpDebugHttpWriter(rawOutput: OutputStream) {
    companion object {
        @JvmStatic
        private val CRLF = "\r\n".toByteArray(Charsets.UTF_8)
    }

    val rawOutput = rawOutput

    val bufferOutput = BufferedOutputStream(rawOutput)

    @Throws(IOException::class)
    fun writeLine(line: String) {
        // Each char goes out as one byte holding the low eight bits of its code, so status and
        // header text should stay within that range.
        line.forEach { bufferOutput.write(it.toInt()) }
        bufferOutput.write(CRLF)
    }

    @Throws(IOException::class)
    fun write(data: ByteArray) {
        bufferOutput.write(data)
    }

    @Throws(IOException::class)
    fun writeLine() {
        bufferOutput.write(CRLF)
    }

    @Throws(IOException::class)
    fun flush() {
        bufferOutput.flush()
    }

    @Throws(IOException::class)
    fun write(response: BdpDebugHttpResponse) {
        writeLine("HTTP/1.1 ${response.code} ${response.reason}")
        for (entry in response.headers.entries) {
            writeLine("${entry.key}: ${entry.value}")
        }
        writeLine()
        if (response.body != null) {
            // These bytes match the Content-Length that init set when the response was given a
            // body and a type.
            val data = response.body!!.toByteArray(Charsets.UTF_8)
            write(data)
        }
        flush()
    }
}
