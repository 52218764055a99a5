/*
 * Holds one parsed request and looks up headers by name regardless of case, scanning every entry
 * because the map keys keep the case they were sent in. The getters for length, type and
 * keep-alive build on firstHeader, and the companion exposes status codes for building responses.
 */
package com.tt.miniapp.debug.devtool

import android.net.Uri

class BdpDebugHttpRequest(val uri: Uri, val method: String, val protocol: String, val headers: Map<String, String>) {

    companion object {
        @JvmStatic
        private val httpSwitchingProtocols = 101

        val HTTP_SWITCHING_PROTOCOLS: Int
            get() = httpSwitchingProtocols

        @JvmStatic
        private val httpOk = 200

        val HTTP_OK: Int
            get() = httpOk

        @JvmStatic
        private val httpNotFound = 404

        val HTTP_NOT_FOUND: Int
            get() = httpNotFound

        @JvmStatic
        private val httpInternalServerError = 500

        val HTTP_INTERNAL_SERVER_ERROR: Int
            get() = httpInternalServerError

        @JvmStatic
        private val httpNotImplemented = 501

        val HTTP_NOT_IMPLEMENTED: Int
            get() = httpNotImplemented
    }

    val contentLength: Long
        get() {
            val contentLength = firstHeader("Content-Length")
            // A missing header gives 0; a value that is not a number throws NumberFormatException
            // from toLong.
            return contentLength?.toLong() ?: 0
        }

    val contentType: String
        get() {
            return firstHeader("Content-Type") ?: ""
        }

    val isKeepAlive: Boolean
        get() {
            val connection = firstHeader("Connection")
            // A missing header gives false, because the null-safe equals compares null with a
            // non-null string.
            return connection.equals("keep-alive", true)
        }

    fun firstHeader(key: String): String? {
        return header(key).firstOrNull()
    }

    /**
     * Returns several values only when keys differ just in case, such as "Host" and "host".
     */
    fun header(key: String): List<String> {
        return headers.entries
                .filter { it.key.equals(key, true) }
                .map { it.value }
    }

    override fun toString(): String {
        return "BdpDebugHttpRequest(uri=$uri, method='$method', protocol='$protocol', headers=$headers)"
    }

    /**
     * Formats each entry as key=value on its own line; the map need not be this request's headers.
     */
    fun toString(map: Map<String, String>): String {
        val builder = StringBuilder()
        map.entries.forEach {
            builder.append(it.key).append("=").append(it.value).append("\n")
        }
        return builder.toString()
    }
}
