/*
 * Wraps a BdpRequestBody so the call layer can send it, passing the file name, content type,
 * length and the write to the output stream on to the wrapped body. c() always returns null.
 */
package com.bytedance.bdp.service.plug.network.ttnet

import com.bytedance.bdp.serviceapi.defaults.network.BdpRequestBody
import com.bytedance.retrofit2.mime.h_2
import java.io.IOException
import java.io.OutputStream

class RequestBodyAdapter(
    private val requestBody: BdpRequestBody
) : h_2 {

    override fun a(): String? {
        return requestBody.fileName()
    }

    override fun c(): String? {
        return null
    }

    override fun b(): String {
        return requestBody.contentType()
    }

    override fun length(): Long {
        return requestBody.length()
    }

    @Throws(IOException::class)
    override fun a(stream: OutputStream) {
        requestBody.writeTo(stream)
    }
}
