/*
 * Carries a status, reason, headers and optional body for the writer. When both a body and a
 * content type are given, init writes Content-Type and Content-Length into the headers map passed
 * in.
 */
package com.tt.miniapp.debug.devtool

class BdpDebugHttpResponse(val code: Int, val reason: String, headers: HashMap<String, String>, body: String?, contentType: String?) {

    var headers: HashMap<String, String> = headers
        set(value) {
            field = value
        }

    var body: String? = body
        get() = field
        set(value) {
            field = value
        }

    var contentType: String? = contentType
        get() = field
        set(value) {
            field = value
        }

    /**
     * Assigning body or contentType later leaves these headers unchanged.
     */
    init {
        if (body != null && contentType != null) {
            headers["Content-Type"] = contentType
            // the writer sends the body as UTF-8, so the length is counted in bytes
            headers["Content-Length"] = body.toByteArray(Charsets.UTF_8).size.toString()
        }
    }

    override fun toString(): String {
        return "BdpDebugHttpResponse(code=$code, reason='$reason', headers=$headers, body='$body', contentType='$contentType')"
    }
}
