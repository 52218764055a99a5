/*
 * Declares the handler contract: accept tests a parsed request, and handle serves it through the
 * connection's reader and writer.
 */
package com.tt.miniapp.debug.devtool

abstract class BdpDebugRequestHandler {
    abstract fun accept(request: BdpDebugHttpRequest): Boolean

    @Throws(Exception::class)
    abstract fun handle(request: BdpDebugHttpRequest, requestReader: BdpDebugHttpReader, responseWriter: BdpDebugHttpWriter): Boolean
}
