/*
 * Catch-all handler that accepts every request and answers each with a not-implemented status and
 * a short plain-text body.
 */
package com.tt.miniapp.debug.devtool.handler

import com.tt.miniapp.debug.devtool.BdpDebugHttpReader
import com.tt.miniapp.debug.devtool.BdpDebugHttpRequest
import com.tt.miniapp.debug.devtool.BdpDebugHttpResponse
import com.tt.miniapp.debug.devtool.BdpDebugHttpWriter
import com.tt.miniapp.debug.devtool.BdpDebugRequestHandler

class DefaultRequestHandler : BdpDebugRequestHandler() {

    override fun accept(request: BdpDebugHttpRequest): Boolean {
        return true
    }

    override fun handle(request: BdpDebugHttpRequest,
                        reader: BdpDebugHttpReader,
                        writer: BdpDebugHttpWriter): Boolean {
        writer.write(BdpDebugHttpResponse(com.tt.miniapp.debug.devtool.BdpDebugHttpRequest.HTTP_NOT_IMPLEMENTED, "Not Implemented", HashMap(), "Not supported request\n", "text/plain"))
        // The result mirrors the request's keep-alive flag, even though the request itself was not
        // served.
        return request.isKeepAlive
    }
}
