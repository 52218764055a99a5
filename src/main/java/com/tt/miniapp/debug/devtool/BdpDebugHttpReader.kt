/*
 * Parses an HTTP request from a raw stream. readRequest reads the request line and then the
 * headers up to the blank line. The caller then passes the declared length to readRequestBody or
 * readJsonBody, which take the body from the same stream. All reads share bufferInput, so bytes
 * buffered while reading headers stay available for the body. readLine turns each byte into the
 * char with the same code and feeds it to NewLineDetector, whose state decides whether the char is
 * kept or the line ends at CRLF.
 */
package com.tt.miniapp.debug.devtool

import android.net.Uri
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.IOException
import java.io.InputStream

class BdpDebugHttpReader(val rawInput: InputStream) {

    companion object {
        @JvmStatic
        private val STATE_ON_OTHER = 1

        @JvmStatic
        private val STATE_ON_CR = 2

        @JvmStatic
        private val STATE_ON_CRLF = 3
    }

    val bufferInput = BufferedInputStream(rawInput)

    private var mBuffer = StringBuilder()

    private var mNewLineDetector = NewLineDetector()

    @Throws(IOException::class)
    fun readRequest(): BdpDebugHttpRequest? {
        val requestLine = readLine()
        if (requestLine != null) {
            // Splits into at most three parts on single spaces, so "GET /json HTTP/1.1" gives
            // method GET, uri /json and protocol HTTP/1.1.
            val parts = requestLine.split(Regex(" "), 3)
            if (parts.size != 3)
                throw IOException("Invalid request line: $requestLine")

            val method = parts[0]
            val uri = Uri.parse(parts[1])
            val protocol = parts[2]
            val headers = readHeaders()
            return BdpDebugHttpRequest(uri, method, protocol, headers)
        }
        // Null means the stream ended before any line was read.
        return null
    }

    @Throws(IOException::class)
    fun readJsonBody(bodyLength: Long): JSONObject? {
        val body = readRequestBody(bodyLength)
        // An empty body, including one read with a zero or negative length, yields null rather
        // than an empty object.
        return if (body.size == 0) null else try {
            JSONObject(String(body, Charsets.UTF_8))
        } catch (e: Exception) {
            // malformed JSON is treated as no body
            null
        }
    }

    @Throws(IOException::class)
    fun readRequestBody(bodyLength: Long): ByteArray {
        if (bodyLength > 0) {
            if (bodyLength > Int.MAX_VALUE)
                throw IOException("Request body too large: $bodyLength")
            val length = bodyLength.toInt()
            // Reads in slices of at most 8192 bytes, so a length of 20000 takes at least three
            // reads, since read may return fewer bytes than asked.
            val chunk = ByteArray(minOf(length, 8192))
            val result = ByteArrayOutputStream(chunk.size)
            var remaining = length
            while (remaining > 0) {
                val sliceLength = bufferInput.read(chunk, 0, minOf(remaining, chunk.size))
                // Throws when the stream ends before the declared length has been read.
                if (sliceLength == -1)
                    throw IOException()
                result.write(chunk, 0, sliceLength)
                remaining -= sliceLength
            }
            return result.toByteArray()
        } else {
            return emptyArray<Byte>().toByteArray()
        }
    }

    @Throws(IOException::class)
    fun readLine(): String? {
        while (true) {
            val b = bufferInput.read()
            if (b < 0) {
                break
            }
            val c = b.toChar()
            mNewLineDetector.accept(c)
            // Only chars that leave the detector in STATE_ON_OTHER are kept, so the CR and LF of a
            // line end never reach mBuffer.
            when (mNewLineDetector.state()) {
                STATE_ON_OTHER -> mBuffer.append(c)
                STATE_ON_CRLF -> {
                    val result = mBuffer.toString()
                    // Clearing here makes the next call start a new line.
                    mBuffer.setLength(0)
                    return result
                }
            }
        }
        return null
    }

    private fun readHeaders(): Map<String, String> {
        val result = HashMap<String, String>()
        while (true) {
            val headerLine = readLine()
            // Throws EOFException when the stream ends before the blank line that closes the
            // headers.
            if (headerLine == null) {
                throw EOFException()
            } else if (headerLine == "") {
                break
            } else {
                val header = headerLine.split(Regex(": "), 2)
                if (header.size == 2) {
                    result[header[0]] = header[1]
                } else {
                    throw IOException("Malformed header: $headerLine")
                }
            }
        }
        return result
    }

    /**
     * Tracks whether the last chars were CR or CR LF; after a CRLF the next char starts over as
     * STATE_ON_OTHER, or as STATE_ON_CR if it is another CR.
     */
    private class NewLineDetector {

        private var state = STATE_ON_OTHER
        fun state(): Int {
            return state
        }

        fun accept(c: Char) {
            when (state) {
                STATE_ON_OTHER -> {
                    if (c == '\r') {
                        state = STATE_ON_CR
                    }
                }
                STATE_ON_CR -> {
                    state = if (c == '\n') {
                        STATE_ON_CRLF
                    } else {
                        STATE_ON_OTHER
                    }
                }
                STATE_ON_CRLF -> {
                    state = if (c == '\r') {
                        STATE_ON_CR
                    } else {
                        STATE_ON_OTHER
                    }
                }
                else -> throw IllegalArgumentException("Unknown state: $state")
            }
        }
    }
}
